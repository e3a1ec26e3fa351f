/*
 * Keeps business-trace records in an MMKV store and sends them out as a singleton. put copies each
 * map into a JSONObject, wraps it in a BizTraceModel and encodes it under the given key. The
 * caller's map also gets a fresh uuid. checkDeliver decides when to send. It sends when there are
 * more than 5 records, or when there is at least one record and more than two minutes have passed
 * since the last send. sendTraceList queues the records on TaskQueue in batches capped by total
 * length and then clears the store. Unlike the summary store, the constructor sends nothing.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceModel;
import com.velreren.qyapm.agent.android.model.BizTraceModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceStorage extends Storage {
    private volatile boolean isStorageEnabled = false;
    private static volatile BizTraceStorage traceStorage = null;
    /**
     * Compared with greater than, so the count trigger fires from 6 stored records.
     */
    private static final long MAX_CACHE_COUNT = 5;
    /**
     * Two minutes, 120000 ms.
     */
    private static final long MIN_INTERVAL_TIME = 2 * 60 * 1000;
    /**
     * Once the count is above this value, put logs and discards new records.
     */
    private final long MAX_SAVED_COUNT = 1024;
    /**
     * 512 KB, 524288, summed from model lengths per batch.
     */
    private static final long SINGLE_POST_MAX_LENGTH = 512 * 1024;
    /**
     * Starts at 0, so the first checkDeliver sends as soon as any record is stored.
     */
    private long lastSendTime = 0;
    /**
     * Debug-only record of map hash codes, keyed by the hash as a string.
     */
    private HashMap<String, Integer> allKey = new HashMap<>();

    public void put(String key, HashMap<String, Object> item) {
        if (item == null || item.size() == 0) return;
        // Runs before the uuid is added, so the hash reflects only the caller's content.
        checkDuplication(item);
        // This writes into the caller's map, which keeps the uuid afterwards.
        item.put("uuid", UUID.randomUUID().toString());
        long count = count();
        if (count > MAX_SAVED_COUNT) {
            Logger.d4("BizTraceStorage more than max saved count , now : " + count);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap<String, Object> hashMap = new HashMap<>();
            // Iterating a copy means the loop does not walk the caller's map directly.
            hashMap.putAll(item);
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                // Each entry is wrapped separately, so a JSONException on one value skips only
                // that entry.
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mmkv != null) {
                try {
                    BizTraceModel model = new BizTraceModel(jsonObject);
                    mmkv.encode(key, model);
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                    isStorageEnabled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> map : list) {
            // Each map is stored under a new random key; no key is taken from the map itself.
            put(UUID.randomUUID().toString(), map);
        }
    }

    private BizTraceStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }
        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-biz-trace", "/apm-biz-trace");
            isStorageEnabled = true;
        }
    }

    /**
     * Does nothing unless the log3 switch is on. containsValue scans all stored hashes. After 2048
     * hashes no new ones are recorded, but checks still run against those already kept.
     */
    private void checkDuplication(HashMap<String, Object> map) {
        boolean debug = Logger.getLog3Switch();
        if (debug) {
            int hashCode = map.hashCode();
            if (allKey.containsValue(hashCode)) {
                Logger.d4e("Duplicate data\uff0c please check !!!!!!!!!!!! " + map.toString());
            } else if (allKey.size() < 2048) {
                allKey.put(String.valueOf(hashCode), hashCode);
            }
        }
    }

    public static BizTraceStorage getInstance() {
        if (traceStorage == null) {
            synchronized (BizTraceStorage.class) {
                if (traceStorage == null) {
                    traceStorage = new BizTraceStorage();
                }
            }
        }
        return traceStorage;
    }

    private void sendTraceList() {
        String[] keys = getAllKeys();
        List<BizTraceModel> modelList = new ArrayList<>();
        long size = 0;
        for (String key : keys) {
            BizTraceModel model = get(key);
            if (model == null) continue;
            size += model.getLength();
            modelList.add(model);

            // The record that crosses the limit stays in the batch, so a batch can exceed 512 KB.
            // For example, records of 300 KB and 300 KB add up to 600 KB and are queued together.
            if (size > SINGLE_POST_MAX_LENGTH) {
                List<BizTraceModel> newModelList = new ArrayList<>(modelList);
                Logger.d4("BizTraceJob send job to queue, more than maximum of single post, size " + newModelList.size());
                BizTraceModelList httpModelList = new BizTraceModelList(newModelList);
                TaskQueue.queue(httpModelList);
                modelList.clear();
                size = 0;
            }

        }

        // Queues whatever is left after the last full batch.
        if (modelList.size() != 0 && size != 0) {
            Logger.d4("BizTraceJob send job to queue, size " + modelList.size());
            BizTraceModelList httpModelList = new BizTraceModelList(modelList);
            TaskQueue.queue(httpModelList);
        }

        // The send time is taken before clearing, so the two-minute interval counts from this
        // send.
        lastSendTime = System.currentTimeMillis();
        clearAll();
    }

    public void checkDeliver() {
        long count = count();
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastSendTime;
        // For example, 3 records with the last send 3 minutes ago trigger a send, and so do 6
        // records right after a send; 3 records one minute after a send do not.
        if (count > MAX_CACHE_COUNT || (count > 0 && interval > MIN_INTERVAL_TIME)) {
            sendTraceList();
        }
    }

    public BizTraceModel get(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, BizTraceModel.class);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }
}
