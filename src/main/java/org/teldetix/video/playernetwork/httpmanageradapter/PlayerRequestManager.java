/*
 * Routes every player request through one adapter held in a static field, which the app must bind
 * before any call sends anything. Each send method reads that field once, rewrites an http URL
 * stored on a PlayerRequestSafeImpl to https, and hands the request, callback, optional response
 * parser and extra arguments to the adapter. The overloads without a parser pass null for it.
 * execute returns the adapter's result on the calling thread.
 */
package org.teldetix.video.playernetwork.httpmanageradapter;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * Sends the player's requests through the request adapter the app binds at start. Without an
 * adapter nothing is sent and callbacks get onFail with code -1.
 */
public final class PlayerRequestManager {

    /**
     * Volatile so a binding made on one thread is seen by requests sent from others; binding again
     * replaces the adapter for later calls.
     */
    private static volatile BaseRequestAdapter sRequestAdapter;

    private PlayerRequestManager() {
    }

    public static void bindRequestAdapter(BaseRequestAdapter adapter) {
        sRequestAdapter = adapter;
    }

    public static void sendRequest(Context context, PlayerRequestImpl request,
            IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... params) {
        // Read once into a local so a rebind between the null check and the send cannot swap or
        // clear the adapter mid-call.
        BaseRequestAdapter adapter = sRequestAdapter;
        if (adapter == null || request == null) {
            // A missing adapter or request is reported at once, on the calling thread, instead of
            // through the adapter.
            fail(callBack);
            return;
        }
        adapter.sendRequest(context, secure(request), callBack, responseAdapter, params);
    }

    public static void sendRequest(Context context, PlayerRequestImpl request,
            IPlayerRequestCallBack callBack, Object... params) {
        sendRequest(context, request, callBack, null, params);
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl request,
            IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... params) {
        BaseRequestAdapter adapter = sRequestAdapter;
        if (adapter == null || request == null) {
            fail(callBack);
            return;
        }
        adapter.sendRequestCallbackInWorkThread(context, secure(request), callBack, responseAdapter, params);
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl request,
            IPlayerRequestCallBack callBack, Object... params) {
        sendRequestCallbackInWorkThread(context, request, callBack, null, params);
    }

    /**
     * Sends the request on the calling thread; null when it fails or no adapter is bound.
     */
    public static <T> T execute(Context context, PlayerRequestImpl<T> request, Object... params) {
        BaseRequestAdapter adapter = sRequestAdapter;
        if (adapter == null || request == null) {
            return null;
        }
        return adapter.execute(context, secure(request), params);
    }

    public static void cancleRequest(PlayerRequestImpl request) {
        BaseRequestAdapter adapter = sRequestAdapter;
        if (adapter != null && request != null) {
            adapter.cancelRequest(request);
        }
    }

    public static String getHttpExceptionInfo(Object exception) {
        BaseRequestAdapter adapter = sRequestAdapter;
        // With no adapter bound, the exception's own text is used, which is "null" for a null
        // argument.
        return adapter != null ? adapter.getHttpExceptionInfo(exception) : String.valueOf(exception);
    }

    /**
     * A safe request set with a plain http URL is upgraded to https.
     */
    private static <T> PlayerRequestImpl<T> secure(PlayerRequestImpl<T> request) {
        if (request instanceof PlayerRequestSafeImpl) {
            String url = request.getRequestUrl();
            if (url != null && url.startsWith("http://")) {
                request.setRequestUrl("https://" + url.substring("http://".length()));
            }
        }
        return request;
    }

    @SuppressWarnings("unchecked")
    private static void fail(IPlayerRequestCallBack callBack) {
        if (callBack != null) {
            // The error is null, so callers cannot tell a missing adapter from a missing request.
            callBack.onFail(-1, null);
        }
    }
}
