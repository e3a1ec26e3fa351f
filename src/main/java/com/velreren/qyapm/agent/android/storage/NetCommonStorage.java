/*
 * Keeps HttpModel records for network requests in an MMKV store and sends them out as a singleton.
 * Each put first checks whether a send is due, which happens at 20 or more records or more than
 * ten minutes since the last send. Then it stores the new record. A send skips every key
 * registered in extraGroupMap under some extra id, so those records stay stored. The rest are
 * queued on TaskQueue in size-capped HttpModelList batches and their keys are removed. A send also
 * runs once during construction. checkDup renames keys so a new record does not overwrite an
 * existing one.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.model.HttpModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NetCommonStorage extends Storage {

    private volatile boolean isStorageEnabled = false;
    private static volatile NetCommonStorage networkStorageManager = null;
    /**
     * Compared with greater-or-equal in put, so the 20th stored record triggers a send on the next
     * put.
     */
    private final static long MAX_CACHE_COUNT = 20;
    /**
     * Ten minutes, 600000 ms.
     */
    private static final long MIN_INTERVAL_TIME = 10 * 60 * 1000;
    /**
     * 256 KB, 262144, summed from each model's getAllSize.
     */
    private static final long SINGLE_POST_MAX_LENGTH = 256 * 1024;
    /**
     * Stays 0 when the startup send finds nothing, so the first put then sends right away because
     * the interval is over ten minutes.
     */
    private long lastSendTime = 0;


    /**
     * Maps an extra id to the set of storage keys held back from sending.
     */
    private ConcurrentHashMap<String, HashSet<String>> extraGroupMap = new ConcurrentHashMap<>();
    private static int MAX_EXTRA_GROUP_MAP = 2048;


    /**
     * Scans every group, so the cost grows with the number of groups.
     */
    public boolean extraDataContain(String key) {
        for (HashSet<String> value : extraGroupMap.values()) {
            if (value.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean extraDataContain(String extraId, String key) {
        if (extraGroupMap.containsKey(extraId)) {
            return extraGroupMap.get(extraId).contains(key);
        }
        return false;

    }


    private NetCommonStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }
        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-network-common", "/apm-network");
            try {
                sendDataCache();
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
            isStorageEnabled = true;
        }
    }

    public static NetCommonStorage getInstance() {
        if (networkStorageManager == null) {
            synchronized (NetCommonStorage.class) {
                if (networkStorageManager == null) {
                    networkStorageManager = new NetCommonStorage();
                }
            }
        }
        return networkStorageManager;
    }


    /**
     * Keys in any extra group stay in storage; every other key is sent and then removed.
     */
    private void sendDataCache() {
        String[] keys = getAllKeys();
        List<HttpModel> modelList = new ArrayList<>();
        if (keys != null && keys.length > 0) {
            // Sized for all keys, so skipped keys leave trailing null slots after index.
            String[] removeKeys = new String[keys.length];
            int index = 0;
            for (String key : keys) {
                if (!extraDataContain(key)) {
                    modelList.add(get(key));
                    removeKeys[index] = key;
                    index++;
                }
            }
            // Sending comes before removal, so records are queued before their keys are deleted.
            sendModelList(modelList);
            removeValuesForKeys(removeKeys);
        }
    }

    private void sendModelList(List<HttpModel> originList) {
        long size = 0;
        List<HttpModel> list = new ArrayList<>();
        if (originList == null || originList.size() == 0) {
            return;
        }
        for (HttpModel model : originList) {
            if (model == null) continue;
            size += model.getAllSize();
            list.add(model);
            // The crossing record stays in the batch. For example, 200 KB plus 100 KB makes 300
            // KB, which is over 262144, so both go into one batch.
            if (size > SINGLE_POST_MAX_LENGTH) {
                List<HttpModel> newModelList = new ArrayList<>(list);
                HttpModelList httpModelList = new HttpModelList();
                httpModelList.setHttpModelList(newModelList);
                Logger.d3("NetworkJob send job to queue, more than maximum of single post, size " + newModelList.size());
                TaskQueue.queue(httpModelList);
                list.clear();
                size = 0;
            }
        }

        if (size != 0 && list.size() > 0) {
            HttpModelList httpModelList = new HttpModelList();
            httpModelList.setHttpModelList(list);
            Logger.d3("NetworkJob send job to queue, size " + list.size());
            TaskQueue.queue(httpModelList);
        }

        // Reached only when the list was non-empty, since the early return skips it.
        setLastSendTime(System.currentTimeMillis());
    }

    public void addExtraGroupInfo(String key, String value) {
        if (extraGroupMap.containsKey(key)) {
            extraGroupMap.get(key).add(value);
        } else {
            HashSet<String> set = new HashSet<>();
            set.add(value);
            // Once 2048 groups exist, a new group id is dropped with a log, while existing groups
            // keep growing.
            if (extraGroupMap.size() < MAX_EXTRA_GROUP_MAP) {
                extraGroupMap.put(key, set);
            } else {
                Logger.d3("NetCommonStorage group size more than maximum!");
            }
        }
    }

    /**
     * If the key sits in an extra group, the stored model moves to key plus "_" plus the current
     * millis, and the original key is freed and returned. Otherwise the suffixed key is returned
     * and nothing moves. For example, "abc" not in any group returns "abc_" followed by the
     * millis.
     */
    public String checkDup(String key) {
        if (extraDataContain(key)) {
            // move the existing entry aside so the original key can be reused
            HttpModel model = NetCommonStorage.getInstance().get(key);
            String newKey = key + "_" + System.currentTimeMillis();
            NetCommonStorage.getInstance().put(newKey, model);
            NetCommonStorage.getInstance().removeValueForkey(key);
        } else {
            key = key + "_" + System.currentTimeMillis();
        }
        return key;
    }


    public HttpModel get(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, HttpModel.class);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
        }
        return null;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(String key, HttpModel model) {
        if (mmkv != null) {
            long currentTime = System.currentTimeMillis();
            long count = count();

            long interval = currentTime - getLastSendTime();
            // The send runs before the encode, so the model being added is not part of that send.
            if (count >= MAX_CACHE_COUNT || interval > MIN_INTERVAL_TIME) {
                Logger.d3("StorageManager job count more than max count," + model.getHttpUrl());
                sendDataCache();
            }

            try {
                mmkv.encode(key, model);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
        }
    }

    /**
     * After removal, the group's keys are no longer held back and go out with the next send.
     */
    public void removeExtraGroupId(String extraId) {
        if (extraGroupMap.containsKey(extraId)) {
            extraGroupMap.remove(extraId);
        }
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }
}
