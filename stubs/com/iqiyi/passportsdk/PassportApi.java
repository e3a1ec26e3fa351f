/*
 * Stand-in for the passport (sign-in) server client: the QR login token and QR status calls.
 * The sign-in service is not rebuilt here, so every call answers that the server cannot be
 * reached; nobody gets signed in through it.
 */
package com.iqiyi.passportsdk;

import app.callback.ResponseCallback;
import passport.callback.LoginListener;

public final class PassportApi {

    private PassportApi() {
    }

    private static IllegalStateException unavailable() {
        return new IllegalStateException("passport server not available");
    }

    /**
     * Would ask the server for a QR login token; answers onError.
     */
    public static void genQrLoginToken(String codeType, String extra, String source,
            LoginListener<String> listener) {
        if (listener != null) {
            listener.onError(unavailable());
        }
    }

    /**
     * Would ask the server for a QR login token; answers onFailed.
     */
    public static void requestQrToken(String codeType, String extra, String source,
            ResponseCallback<String> callback) {
        if (callback != null) {
            callback.onFailed(unavailable());
        }
    }

    /**
     * Would poll whether the QR token was scanned and confirmed; answers onError, which ends the
     * polling.
     */
    public static void checkQrTokenStatus(String token, LoginListener<String> listener) {
        if (listener != null) {
            listener.onError(unavailable());
        }
    }
}
