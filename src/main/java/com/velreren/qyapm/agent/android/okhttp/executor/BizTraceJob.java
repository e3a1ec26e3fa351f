package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.storage.BizTraceStorage;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stores business traces (one or several), each under its own random key, and lets the storage
 * post them when enough have gathered (BizTraceStorage.checkDeliver).
 */
public class BizTraceJob implements Runnable {

    private final HashMap<String, Object> map;
    private final List<HashMap<String, Object>> list;

    public BizTraceJob(HashMap<String, Object> map) {
        this.map = map;
        this.list = null;
    }

    public BizTraceJob(List<HashMap<String, Object>> list) {
        this.map = null;
        this.list = list;
    }

    @Override
    public void run() {
        BizTraceStorage storage = BizTraceStorage.getInstance();
        if (!storage.isStorageEnabled()) {
            return;
        }
        if (map != null) {
            storage.put(UUID.randomUUID().toString(), map);
        } else if (list != null) {
            storage.put(list);
        }
        storage.checkDeliver();
    }
}
