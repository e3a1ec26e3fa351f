/*
 * Issues the v_play request: each requestVPlay builds a fresh VPlayUrlRequest, sets its retries by
 * network type and a fixed connection timeout, then hands it to PlayerRequestManager together with
 * a wrapped callback and a response parser, both given the param's content type. The newest
 * request is kept in a field, so cancel reaches only that one.
 */
package vplay;

import android.content.Context;

import app.network2.NetworkUtils2;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import app.log4.PlayerLog;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

/**
 * Call v_play for getting playUrl
 *
 */
public final class VPlayHolder implements IVPlay {
    private VPlayUrlRequest request;

    @Override
    public void requestVPlay(Context context, VPlayParam param,
                             IVPlayCallback callback) {
        // The short form passes null for both the view callback and the session tag.
        requestVPlay(context, param, callback, null, null);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param,
                             IVPlayCallback callback, PlayerCallback viewCallback, String tag) {
        PlayerLog.debugArgs("PLAY_SDK_V_PLAY", "BigCoreVPlayHolder", "; step: requestVPlay, Thread=", Thread.currentThread().getName());
        boolean isMobileNetwork = NetworkUtils2.isMobileNetwork(context);
        request = new VPlayUrlRequest(context, viewCallback, tag);
        // Mobile networks get one retry and all others get three.
        if (isMobileNetwork) {
            request.setMaxRetries(1);
        } else {
            request.setMaxRetries(3);
        }
        request.setConnectionTimeout(10000);

        String contentType = param.getContentType();

        PlayerRequestManager.sendRequestCallbackInWorkThread(context, request, new VPlayCallbackWrapper(callback, true, contentType), new VPlayResponseParser(contentType), param);
    }

    @Override
    public void cancel() {
        // Before the first request there is nothing to cancel.
        if (request != null) {
            PlayerRequestManager.cancleRequest(request);
        }
    }
}
