/*
 * Starts a system-core v_play request for a VPlayParam through PlayerRequestManager. The response
 * is parsed on a worker thread by VPlayResponseParser and delivered to the caller's callback
 * through VPlayCallbackWrapper. Each call replaces the stored request, so cancel() affects only
 * the most recent one.
 */
package app.vplay;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import app.log4.PlayerLog;
import app.network2.NetworkUtils2;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;

public final class SysCoreVPlay implements IVPlay {
    private VPlayRequest request;

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callBack) {
        // The short overload passes a null player callback and a null tag.
        requestVPlay(context, param, callBack, null, null);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callBack, PlayerCallback playerCallback, String tag) {

        // On a non-mobile network the request allows 3 attempts instead of 1; both cases use the
        // same 10000 timeout value.
        boolean needRetry = !NetworkUtils2.isMobileNetwork(context);
        PlayerLog.debugArgs("PLAY_SDK_V_PLAY", "SysCoreVPlayHolder", "; step: requestVPlay, Thread=", Thread.currentThread().getName());

        // Overwriting the field means that an earlier request still in flight can no longer be
        // cancelled through this object.
        request = new VPlayRequest(context, playerCallback, tag);
        // 普通请求
        if (needRetry) {
            // 可重试
            request.setMaxRetriesAndTimeout(3, 10000);
        } else {
            request.setMaxRetriesAndTimeout(1, 10000);
        }
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, request,
                new VPlayCallbackWrapper(callBack, false, param.getContentType()),
                new VPlayResponseParser(), param);
    }

    @Override
    public void cancel() {
        if (request != null) {
            PlayerRequestManager.cancleRequest(request);
        }
    }
}
