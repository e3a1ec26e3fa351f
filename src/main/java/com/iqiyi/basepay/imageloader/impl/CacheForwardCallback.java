/*
 * Passes on the result of a network-only retry: on success it stores the bitmap through the
 * loader's cacheBitmap before handing it to the original listener, and it forwards errors with
 * their code unchanged.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.graphics.Bitmap;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;

class CacheForwardCallback implements AbstractImageLoader.ImageLoadListener {

    final NetworkFallbackCallback outer;

    CacheForwardCallback(NetworkFallbackCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(int code) {
        outer.listener.onErrorResponse(code);

    }

    @Override
    public void onSuccessResponse(Bitmap bitmap, String url) {
        outer.outer.cacheBitmap(outer.context, url, bitmap);
        outer.listener.onSuccessResponse(bitmap, url);
    }
}
