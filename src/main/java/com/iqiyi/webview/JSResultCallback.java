package com.iqiyi.webview;

import org.json.JSONObject;

/**
 * Answers a page's pending call. keepCallback true lets the page receive further answers to the
 * same call (download progress and the like).
 */
public interface JSResultCallback {

    void respond(JSONObject result, boolean keepCallback);
}
