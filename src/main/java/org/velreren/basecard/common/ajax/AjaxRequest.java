/*
 * Base for a typed request that carries its URL, timing and listener, and acts as its own response
 * converter. send passes the URL, the result class and this object to RequestSender. The result
 * returns through onRequestResult, which picks the thread and passes the host's destroyed flag to
 * the listener. The setters return this, so a request can be built in one chain.
 */
package org.velreren.basecard.common.ajax;

import android.content.Context;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.net.convert.IResponseConvert;

import request.RequestSender;
import app.common.ResultCallback;

public abstract class AjaxRequest<T, R extends AjaxRequest, A extends AjaxHost> implements IResponseConvert<T> {

    protected final static String TAG = "AjaxRequest";
    protected AjaxRequestListener<T, R> mListener;
    protected A mAjax;
    protected long mRequestDelay;
    protected String mUrl;
    /**
     * Calling setRequestTime(DELAY) without a delay leaves mRequestDelay at 0, which AjaxManager
     * accepts and schedules with no wait.
     */
    protected RequestTime mRequestTime = RequestTime.REAL_TIME;
    // 请求的页面销毁时，是否需要取消请求。
    protected boolean mCancelOnPageDestroyed = true;

    public abstract Class<T> genericType();

    public A getAjax() {
        return mAjax;
    }

    public long getDelayTime() {
        return mRequestDelay;
    }

    public AjaxRequestListener<T, R> getRequestListener() {
        return mListener;
    }

    public RequestTime getRequestTime() {
        return mRequestTime;
    }

    public String getUrl() {
        return mUrl;
    }

    boolean isCancelOnPageDestroyed() {
        return mCancelOnPageDestroyed;
    }

    protected abstract void prepare();

    protected void onRequestResult(final Context context, final A ajax, final Exception e, final T response) {
        // Posts to the host's UI handler only when the host is alive and the listener asks for the
        // main thread; otherwise the listener runs on the thread that delivered the result.
        // mListener must be set, which sendRequest checks before sending.
        if (ajax.isDestroyed() == false && mListener.callBackOnMainThread()) {
            ajax.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback(context, ajax, e, response);
                }
            });
        } else {
            callback(context, ajax, e, response);
        }
    }

    private final void callback(Context context, A ajax, Exception e, T response) {
        try {
            // isDestroyed is read again here, so a posted callback reports true if the host was
            // destroyed after posting; listener exceptions are logged rather than rethrown.
            mListener.onResponse(context, (R)this, e, response, ajax.isDestroyed());
        } catch (Exception ex) {
            CardLogger.logError(TAG, ex);
        }
    }

    void send(final Context context, final A ajax) {
        RequestSender.getInstance().sendRequest(context, mUrl, 17, genericType(), 
                new ResultCallback<T>() {
            @Override
            public void onResult(Exception e, T response) {
                onRequestResult(context, ajax, e, response);
            }
        }, this, 49);
    }

    protected void setAjax(A ajax) {
        mAjax = ajax;
    }

    AjaxRequest setCancelOnPageDestroyed(boolean cancelOnPageDestroyed) {
        mCancelOnPageDestroyed = cancelOnPageDestroyed;
        return this;
    }

    public AjaxRequest setListener(AjaxRequestListener<T, R> listener) {
        mListener = listener;
        return this;
    }

    public AjaxRequest setRequestTime(RequestTime requestTime) {
        mRequestTime = requestTime;
        return this;
    }

    /**
     * The only setter that changes the delay; AjaxManager reads it only for DELAY.
     */
    public AjaxRequest setRequestTime(RequestTime requestTime, long delayTime) {
        mRequestTime = requestTime;
        mRequestDelay = delayTime;
        return this;
    }

    public AjaxRequest setUrl(String url) {
        mUrl = url;
        return this;
    }
}
