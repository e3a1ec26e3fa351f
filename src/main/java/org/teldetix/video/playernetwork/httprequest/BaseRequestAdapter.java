package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * Sends player requests over the app's HTTP client. The app binds one at start through
 * PlayerRequestManager.bindRequestAdapter.
 */
public abstract class BaseRequestAdapter {

    /**
     * Sends the request; the callback gets the result, parsed by responseAdapter when given, on
     * the main thread.
     */
    public abstract void sendRequest(Context context, PlayerRequestImpl playerRequest,
            IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... params);

    public abstract void sendRequest(Context context, PlayerRequestImpl playerRequest,
            IPlayerRequestCallBack callBack, Object... params);

    /**
     * Like sendRequest, with the callback on the worker thread that got the response.
     */
    public abstract void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl playerRequest,
            IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... params);

    public abstract void cancelRequest(PlayerRequestImpl playerRequest);

    /**
     * Sends the request on the calling thread and returns its result, or null on failure.
     */
    public abstract <T> T execute(Context context, PlayerRequestImpl<T> playerRequest, Object... params);

    /**
     * A line describing a request failure for logs.
     */
    public abstract String getHttpExceptionInfo(Object exception);
}
