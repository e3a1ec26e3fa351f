package com.iqiyi.webview;

import org.json.JSONObject;

/**
 * Answers a page's pending call. Callers hand a result in through respond or sendResult;
 * a receiver overrides the one method it listens on (onResult, or onCallback). The calls run
 * respond -> sendResult -> onResult -> onCallback, so a result reaches whichever of them is
 * overridden. The flag is true for a good result (and lets the page receive further answers to
 * the same call, such as download progress).
 */
public interface JSResultCallback {

    default void respond(JSONObject result, boolean keepCallback) {
        sendResult(result == null ? new JSObject() : JSObject.fromJSONObject(result), keepCallback);
    }

    default void sendResult(JSObject result, boolean success) {
        onResult(result, success);
    }

    /** A result; true when the receiver handled it. */
    default boolean onResult(JSObject result, boolean success) {
        return onCallback(result, !success);
    }

    /** A result, error true when it is a failure; true when the receiver handled it. */
    default boolean onCallback(JSObject result, boolean error) {
        return false;
    }
}
