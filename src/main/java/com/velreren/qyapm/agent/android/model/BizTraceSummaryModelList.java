package com.velreren.qyapm.agent.android.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of BizTraceSummaryModel records that the storage hands to the task queue as a single post.
 */
public class BizTraceSummaryModelList {

    private final List<BizTraceSummaryModel> list;

    public BizTraceSummaryModelList(List<BizTraceSummaryModel> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<BizTraceSummaryModel> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    /** The batch as a JSON array of its records; null records are left out. */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (BizTraceSummaryModel model : list) {
            if (model != null) {
                array.put(model.toJson());
            }
        }
        return array;
    }
}
