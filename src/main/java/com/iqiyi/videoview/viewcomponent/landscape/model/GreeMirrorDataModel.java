/*
 * Sends a network request for green mirror curve data points, unless the URL is empty. The request
 * and the GreenMirrorDataReponse parser are handed to PlayerRequestManager, which reports back
 * through the caller's callback.
 */
package com.iqiyi.videoview.viewcomponent.landscape.model;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

import app.logging.Logger2;

public class GreeMirrorDataModel {

    private static final String TAG = "{GreeMirrorDataModel}";

    public void requestDataPoints(Context context, String url, IPlayerRequestCallBack requestCallBack) {
        // TextUtils.isEmpty treats both null and "" as empty; in that case the method returns
        // without calling requestCallBack, so the caller gets no result at all.
        if (TextUtils.isEmpty(url)) {
            Logger2.log(TAG, "request green mirror curve data points, but url is empty.");
            return;
        }
        // context is only dereferenced past the URL check, so a null context throws
        // NullPointerException only when the URL is non-empty.
        PlayerRequestManager.sendRequest(
                context.getApplicationContext(),
                new GreenMirrorDataRequest(url),
                requestCallBack,
                new GreenMirrorDataReponse()
        );
    }
}
