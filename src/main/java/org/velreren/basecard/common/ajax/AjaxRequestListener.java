package org.velreren.basecard.common.ajax;

import android.content.Context;

/**
 * 网络请求的callback
 * @param <T> 请求结果的类型
 * @param <R> 该callback用户的请求。
 */
public interface AjaxRequestListener<T, R extends AjaxRequest> {

    /**
     * 指定该callback在主线程还是工作线程中运行
     * @return true为主线程中调用， false为工作线程中调用
     */
    boolean callBackOnMainThread();

    /**
     * isPageViewDestroyed is the host state when this runs; when true, the call may be off the
     * main thread.
     */
    void onResponse(Context context, R request, Exception e, T response, boolean isPageViewDestroyed);
}
