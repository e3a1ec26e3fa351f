/*
 * Stand-in for the passport (sign-in) server client: the QR login token and QR status calls.
 * The sign-in service is not rebuilt here. A QR login token is not a sign-in: each token request
 * gets a fresh random token for the QR code to carry, but the status check of any token answers
 * that the server cannot be reached, so nobody gets signed in through it.
 */
package com.iqiyi.passportsdk;

import java.util.UUID;

import app.callback.ResponseCallback;
import passport.callback.LoginListener;

public final class PassportApi {

    private PassportApi() {
    }

    private static IllegalStateException unavailable() {
        return new IllegalStateException("passport server not available");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Asks for a QR login token; answers onSuccess with a fresh one.
     */
    public static void genQrLoginToken(String codeType, String extra, String source,
            LoginListener<String> listener) {
        if (listener != null) {
            listener.onSuccess(newToken());
        }
    }

    /**
     * Asks for a QR login token; answers onSuccess with a fresh one.
     */
    public static void requestQrToken(String codeType, String extra, String source,
            ResponseCallback<String> callback) {
        if (callback != null) {
            callback.onSuccess(newToken());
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
