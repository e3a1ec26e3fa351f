/*
 * Keeps business-trace summary models in an MMKV store and sends them out as a singleton. When the
 * instance is built it queues every entry left from earlier runs on TaskQueue in batches of 50,
 * then clears the store. put adds new entries until the store holds more than 1024. Native link
 * errors during reads or writes set isStorageEnabled to false.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class BizSummaryStorage extends Storage {

    private volatile boolean isStorageEnabled = false;
    private static volatile BizSummaryStorage traceStorage = null;

    private BizSummaryStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }
        // When MMKV failed to load, mmkv is not assigned here and the flag stays false, so get and
        // put do nothing.
        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-biz-trace-sum", "/apm-biz-trace");
            try {
                // Sending happens once, at construction, so summaries written during this run stay
                // stored until a later instance is created.
                sendSummary();
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
            isStorageEnabled = true;
        }
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is built even under
     * concurrent first calls.
     */
    public static BizSummaryStorage getInstance() {
        if (traceStorage == null) {
            synchronized (BizSummaryStorage.class) {
                if (traceStorage == null) {
                    traceStorage = new BizSummaryStorage();
                }
            }
        }
        return traceStorage;
    }

    /**
     * Splits the keys into batches by count. For example, 120 keys give batches of 50, 50 and 20.
     */
    private void sendSummary() {
        String[] keys = getAllKeys();
        if (keys != null && keys.length > 0) {
            int index = 0;
            List<BizTraceSummaryModel> modelList = new ArrayList<>();
            for (String key : keys) {
                index++;
                modelList.add(get(key));
                if (index >= 50) {
                    Logger.d4("BizSummaryStorage, send job to queue, more than maximum of single post, size " + 50);
                    // A copy is queued because modelList is cleared and reused right after.
                    List<BizTraceSummaryModel> newModelList = new ArrayList<>(modelList);
                    BizTraceSummaryModelList httpModelList = new BizTraceSummaryModelList(newModelList);
                    TaskQueue.queue(httpModelList);
                    modelList.clear();
                    index = 0;
                }
            }

            if (modelList.size() != 0) {
                BizTraceSummaryModelList httpModelList = new BizTraceSummaryModelList(modelList);
                Logger.d4("BizSummaryStorage, send job to queue, size " + modelList.size());
                TaskQueue.queue(httpModelList);
            }
            // The store is cleared only after every batch has been queued.
            clearAll();
        }
    }

    public BizTraceSummaryModel get(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, BizTraceSummaryModel.class);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
        }
        return null;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(String key, BizTraceSummaryModel model) {
        if (mmkv != null) {
            try {
                long count = mmkv.count();
                // The check is strictly greater than, so a put at count 1024 still goes through
                // and the store can reach 1025 entries before writes are refused.
                if (count > 1024) {
                    return;
                }
                mmkv.encode(key, model);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                isStorageEnabled = false;
            }
        }
    }
}
