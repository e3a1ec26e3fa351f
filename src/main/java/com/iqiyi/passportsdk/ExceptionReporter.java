package com.iqiyi.passportsdk;

import android.text.TextUtils;

import app.account3.LogBuffer;

/**
 * Records the steps of the passport's verification check in the passport log (LogBuffer), which
 * the feedback upload carries: 0 the request starts, 1 an answer came, 2 and 6 still not verified
 * (with and without the caller's flag), 3 the server answered A00101, 4 another failure or no
 * network (with the server's message when there is one), 5 verified now.
 */
public final class ExceptionReporter {

    private static final String TAG = "PassportVerify-->";

    private ExceptionReporter() {
    }

    public static void reportVerifyState(int state, String message) {
        if (TextUtils.isEmpty(message)) {
            LogBuffer.logInfo(TAG, "verify state: " + state);
        } else {
            LogBuffer.logInfo(TAG, "verify state: " + state + ", msg: " + message);
        }
    }
}
