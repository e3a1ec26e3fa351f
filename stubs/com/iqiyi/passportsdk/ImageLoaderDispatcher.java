// Stand-in for the passport SDK's QR authorization and account-safety requests (cancel a scanned
// QR authorization, query the bound accounts, confirm a login from a strange device), which the
// sign-in server answers. That server is not rebuilt here: nothing is cancelled or confirmed and
// every query fails as a network error.
package com.iqiyi.passportsdk;

import app.account3.LogBuffer;
import app.callback.ResponseCallback;
import app.listener.LoginCallback;

/**
 * The requests PassportModuleV2 makes for QR authorization and account safety.
 */
public final class ImageLoaderDispatcher {

    private static final String TAG = "ImageLoaderDispatcher-->";

    private ImageLoaderDispatcher() {
    }

    /** Tells the server the user declined the authorization of a scanned QR token. */
    public static void cancelQrAuth(String token) {
        LogBuffer.logInfo(TAG, "cancel qr auth, no server");
    }

    /**
     * The accounts bound to the signed-in user (T is the passport's UserBindInfo); fails, no
     * server.
     */
    public static <T> void fetchBindInfo(ResponseCallback<T> callback) {
        if (callback != null) {
            callback.onFailed(null);
        }
    }

    /** Confirms that a login from a strange device was the user's; fails, no server. */
    public static void verifyStrange(LoginCallback callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }
}
