/*
 * Builds a network request whose URL is the string passed in by the caller, with no URL
 * construction of its own. The response type is set to String before the URL is handed back.
 */
package com.iqiyi.video.adview.view;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

import app.log4.PlayerLog;

public class MraidContentRequest extends PlayerRequestImpl {
    private static final String TAG = "MraidContentRequest";

    public MraidContentRequest() {
    }

    public void disableAutoAddParams() {
    }

    /**
     * Uses only params[0]. If no params are given, or the first one isn't a String, the method
     * returns an empty string and the generic type is not set. Any further params are ignored.
     */
    public String buildRequestUrl(Context context, Object... params) {
        if (params.length != 0 && params[0] instanceof String) {
            this.setGenericType(String.class);
            String netFileUrl = (String)params[0];
            if(PlayerLog.isDebug()){
                PlayerLog.info(TAG, "net file url = " + netFileUrl);
            }
            return netFileUrl;
        } else {
            return "";
        }
    }
}
