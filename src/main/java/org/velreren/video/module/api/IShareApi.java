package org.velreren.video.module.api;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * The share module as other modules call it; the module registers it under the name "share" and
 * it is found by ModuleManager.getModule("share", IShareApi.class).
 */
public interface IShareApi {

    /**
     * Opens the share panel for the bean; the callback gets the outcome (onSuccess with the
     * platform shared to, onFail when cancelled or failed).
     */
    void shareWithResult(ShareBean shareBean, Callback<String> callback);
}
