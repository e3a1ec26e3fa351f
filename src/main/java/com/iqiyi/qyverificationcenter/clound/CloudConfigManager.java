/*
 * Holds the verification center's remote switch settings in one shared instance. fetchCloudConfig
 * first parses a built-in default, then downloads the cloud JSON on a worker thread and parses it
 * again, and isEnabledFor reads the resulting switches. The outer JSON's
 * content.m_qiyi_verifycenter.config field is itself a JSON string, so parsing takes two steps.
 * requestConfig skips the download once configLoaded is set, and at most three downloads are
 * started per process because the attempt counter is static and is never reset.
 */
package com.iqiyi.qyverificationcenter.clound;

import cloud.CloudCallback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.utils.Utils;
import com.iqiyi.qyverificationcenter.bean.QYVerifyConstants;

/**
 * 云控 配置
 */
public class CloudConfigManager {
    private static volatile CloudConfigManager instance;
    private VerifyCloudConfigBean cloudConfig;
    private SwitchConfigBean switchConfig;
    private boolean configLoaded = false;
    /**
     * Shared by every call and never decremented, so the fourth and later fetches fail at once.
     */
    private static int fetchAttempts = 0;


    private CloudConfigManager() {
    }

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class){
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the outer parse succeeds but the inner one throws, cloudConfig holds the new value while
     * switchConfig keeps its previous one.
     */
    private void parseConfig(String jsonStr) {
        cloudConfig = new Gson().fromJson(jsonStr, VerifyCloudConfigBean.class);

        switchConfig = new Gson()
                .fromJson(cloudConfig.getContent().getM_qiyi_verifycenter().getConfig(), SwitchConfigBean.class);
    }

    private void notifyFailure(CloudCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void notifySuccess(CloudCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void refreshConfig() {
        fetchCloudConfig(null);
    }

    public void fetchCloudConfig(final CloudCallback callback) {
        // The counter is checked before it is incremented, so calls 1 to 3 start a download and
        // later calls only report failure.
        if (fetchAttempts >= 3) {
            notifyFailure(callback);
            return;
        }
        fetchAttempts++;
        // Parsing the default before the download gives isEnabledFor a non-null switchConfig while
        // the request runs; this step is skipped once a fetched config has been loaded.
        loadDefaultConfig();
        Utils.startThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String cloudConfig = Utils.httpGet(QYVerifyConstants.cloudUrl);
                    LogMgr.i("cloudConfig: " + cloudConfig);
                    // An empty body fails without replacing the parsed default or setting
                    // configLoaded.
                    if (cloudConfig.isEmpty()) {
                        notifyFailure(callback);
                        return;
                    }
                    parseConfig(cloudConfig);
                    // Set only after a successful parse, so from then on requestConfig answers
                    // from memory.
                    setConfigLoaded(true);
                    notifySuccess(callback);
                } catch (Throwable error) {
                    LogMgr.i("fetchCloudConfig error: " + error.toString());
                    notifyFailure(callback);
                }
            }
        });
    }

    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }

    public boolean isEnabledFor(String sceneId) {
        if (switchConfig == null) {
            return false;
        }

        // The built-in default sets all_switch to "0", so every scene reads as disabled until a
        // fetched config turns it on.
        if (switchConfig.getAll_switch() == 0) {
            return false;
        }

        try {
            // check global switch
            for (String version : switchConfig.getSwitch_off()) {
                // "1.8.9" is the same version string sent as diy_sdkVersion in the pingbacks, so
                // each list names versions to switch off.
                if (version.equals("1.8.9")) {
                    return false;
                }
            }

            // check scene-specific switch
            JsonObject collectOff = switchConfig.getCollect_off();
            // Example: with collect_off {"login-password":["1.2.1","1.2.4"]}, scene
            // "login-password" finds no "1.8.9" and stays enabled.
            if (collectOff.has(sceneId)) {
                JsonArray offArray = collectOff.get(sceneId).getAsJsonArray();
                for (int i = 0; i < offArray.size(); i++) {
                    String version = offArray.get(i).getAsString();
                    if (version.equals("1.8.9")) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the lists, such as a missing collect_off, is printed,
            // and the method falls through to true.
            e.printStackTrace();
        }
        return true;
    }

    public boolean isEnabled() {
        // The empty scene id matches only a collect_off entry keyed by "".
        return isEnabledFor("");
    }


    public void requestConfig(CloudCallback callback) {
        // The callback is not null-checked here. When the config is already loaded, it runs
        // synchronously on the caller's thread; otherwise it runs on the download thread.
        if (configLoaded) {
            callback.onSuccess();
        } else {
            fetchCloudConfig(callback);
        }
    }

    public void loadDefaultConfig() {
        String defaultCloudConfig = "{\"code\":0,\"content\":{\"m_qiyi_verifycenter\":{\"config\":\"{\\\"all_switch\\\":\\\"0\\\",\\\"switch_off\\\":[\\\"1.0.11\\\",\\\"1.0.12\\\"],\\\"collect_off\\\":{\\\"login-password\\\":[\\\"1.2.1\\\",\\\"1.2.4\\\"],\\\"verificationCode\\\":[\\\"1.0.0\\\"]}}\"}}}";
        if (!configLoaded) {
            parseConfig(defaultCloudConfig);
        }
    }

}
