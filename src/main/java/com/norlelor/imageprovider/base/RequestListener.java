package com.norlelor.imageprovider.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

@Keep
public interface RequestListener
{
    /**
     * Called when a load has finished successfully and the resource has successfully been loaded.
     *
     * @param request 加载的请求.
     * @param result  加载完成后的结果.
     */
    void onResourceReady(ImageRequest request, Drawable result);

    /**
     * Called in place of onResourceReady() when the load fails, with the exception that ended it.
     */
    void onLoadFail(ImageRequest request, Exception exception);

    /**
     * @param request 加载的请求.
     * @param reason  取消的原因.
     */
    void onCancel(ImageRequest request, Exception reason);
}
