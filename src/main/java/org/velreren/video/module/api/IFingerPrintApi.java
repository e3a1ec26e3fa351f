package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * The device fingerprint module ("fingerprint"): the cached fingerprint and environment info, and
 * a request for the fingerprint when none is cached.
 */
public interface IFingerPrintApi {

    default String getModuleName() {
        return "fingerprint";
    }

    String getCachedDfp();

    String getSpCachedDfp();

    String getCachedEnvInfo();

    JSONObject getCachedAllInfo();

    /**
     * Answers with the fingerprint through callback.onSuccess, or a reason through onFail.
     */
    void getCachedDfpOrDoRequest(Callback callback);
}
