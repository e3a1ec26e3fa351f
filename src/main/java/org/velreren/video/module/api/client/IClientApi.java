package org.velreren.video.module.api.client;

import android.content.Context;

/**
 * The app shell as other modules call it; the shell registers it under the name "qiyi_client"
 * and it is found by ModuleManager.getModule("qiyi_client", IClientApi.class).
 */
public interface IClientApi {

    /**
     * Whether the main activity is in the foreground.
     */
    boolean isMainActivityRunning();

    /**
     * Whether a main activity exists in the task, running or not.
     */
    boolean isMainActivityExist();

    /**
     * Whether this is the first session since install.
     */
    boolean isFirstSession(Context context);

    /**
     * Runs task once the main page has first shown the view with the given id; tag names the
     * task.
     */
    void postInFirstUIShow(String tag, int viewId, Runnable task);

    /**
     * Told by the player once the ad SDK has finished its initialization.
     */
    void notifyCupidHasInit();

    /**
     * Told by the player when a downloaded native library failed its check.
     */
    void onVerifyLibItemFailed();
}
