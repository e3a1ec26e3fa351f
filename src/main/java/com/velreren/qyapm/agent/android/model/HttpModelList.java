package com.velreren.qyapm.agent.android.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of network records that NetCommonStorage hands to the task queue as a single post.
 */
public class HttpModelList {

    private List<HttpModel> httpModelList = new ArrayList<>();

    public List<HttpModel> getHttpModelList() {
        return httpModelList;
    }

    public void setHttpModelList(List<HttpModel> httpModelList) {
        this.httpModelList = httpModelList == null ? new ArrayList<>() : httpModelList;
    }

    /** The batch as a JSON array of its records; null records are left out. */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (HttpModel model : httpModelList) {
            if (model != null) {
                array.put(model.toJson());
            }
        }
        return array;
    }
}
