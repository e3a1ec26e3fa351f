package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins extra data for one phase to the record stored under uniqueKey: the data goes into the
 * record's extra JSON under the phase name. A record that is not (or no longer) stored gets
 * nothing.
 */
public class NetworkExtraDataJob implements Runnable {

    private final String url;
    private final String phase;
    private final String uniqueKey;
    private final JSONObject data;

    public NetworkExtraDataJob(String url, String phase, String uniqueKey, JSONObject data) {
        this.url = url;
        this.phase = phase;
        this.uniqueKey = uniqueKey;
        this.data = data;
    }

    @Override
    public void run() {
        if (uniqueKey == null || data == null) {
            return;
        }
        NetCommonStorage storage = NetCommonStorage.getInstance();
        if (!storage.isStorageEnabled()) {
            return;
        }
        HttpModel model = storage.get(uniqueKey);
        if (model == null) {
            return;
        }
        JSONObject extra;
        try {
            extra = model.getExtraData() == null ? new JSONObject() : new JSONObject(model.getExtraData());
        } catch (JSONException e) {
            extra = new JSONObject();
        }
        try {
            extra.put(phase == null ? "extra" : phase, data);
        } catch (JSONException ignored) {
            // the key is not null
        }
        model.setExtraData(extra.toString());
        if (model.getHttpUrl() == null) {
            model.setHttpUrl(url);
        }
        storage.put(uniqueKey, model);
    }
}
