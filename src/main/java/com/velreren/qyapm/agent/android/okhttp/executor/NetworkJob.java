package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

/**
 * Stores one network record the interceptor built. The key is the url made unique
 * (NetCommonStorage.checkDup), so records of the same url do not overwrite each other.
 */
public class NetworkJob implements Runnable {

    private final String httpUrl;
    private final HttpModel model;

    public NetworkJob(String httpUrl, HttpModel model) {
        this.httpUrl = httpUrl;
        this.model = model;
    }

    @Override
    public void run() {
        if (model == null) {
            return;
        }
        if (model.getHttpUrl() == null) {
            model.setHttpUrl(httpUrl);
        }
        NetCommonStorage storage = NetCommonStorage.getInstance();
        if (!storage.isStorageEnabled()) {
            return;
        }
        storage.put(storage.checkDup(httpUrl == null ? "" : httpUrl), model);
    }
}
