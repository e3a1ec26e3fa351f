package com.velreren.qyapm.agent.android.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of BizTraceModel records that the storage hands to the task queue as a single post.
 */
public class BizTraceModelList {

    private final List<BizTraceModel> list;

    public BizTraceModelList(List<BizTraceModel> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<BizTraceModel> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    /** The batch as a JSON array of its records; null records are left out. */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (BizTraceModel model : list) {
            if (model != null) {
                array.put(model.toJson());
            }
        }
        return array;
    }
}
