package org.velreren.basecard.v3.ajax.request;

import android.content.Context;

import org.velreren.basecard.common.ajax.AjaxRequest;
import org.velreren.basecard.common.ajax.AjaxRequestListener;

public abstract class CardV3PageRequestListener implements AjaxRequestListener {

    /**
     * 回调函数是否在主线程
     *
     * @return 主线程
     */
    @Override
    public boolean callBackOnMainThread() {
        // Always true here. A subclass can override this to take callbacks off the main thread.
        return true;
    }

    /**
     * 回调函数
     *
     * @param context  上下文
     * @param request  请求类
     * @param e        错误
     * @param t        数据
     * @param isFromCache 是否由缓存读取
     */
    @Override
    abstract public void onResponse(Context context, AjaxRequest request, Exception e, Object t, boolean isFromCache);
}
