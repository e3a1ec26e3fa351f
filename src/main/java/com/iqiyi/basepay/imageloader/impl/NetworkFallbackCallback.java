/*
 * Falls back from cache to network: fetchImage uses it as the listener for a memory or disk
 * lookup, passes hits straight to the caller's listener, and on a miss reissues the same URL and
 * quality at NETWORK_ONLY, wrapped in CacheForwardCallback so that the fetched bitmap gets cached.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;

class NetworkFallbackCallback implements AbstractImageLoader.ImageLoadListener {

    final NormalImageLoaderImpl outer;

    final AbstractImageLoader.ImageLoadListener listener;

    final Context context;

    final String url;

    final boolean fullQuality;

    NetworkFallbackCallback(NormalImageLoaderImpl outer, AbstractImageLoader.ImageLoadListener listener, Context context, String url, boolean fullQuality) {
        this.outer = outer;
        this.listener = listener;
        this.context = context;
        this.url = url;
        this.fullQuality = fullQuality;
    }

    @Override
    public void onErrorResponse(int errorCode) {
        // The incoming errorCode is dropped, so the caller only ever sees the outcome of the
        // network attempt.
        outer.loadImageWithLevel(context, url, null, new CacheForwardCallback(this), fullQuality, AbstractImageLoader.FetchLevel.NETWORK_ONLY);
    }

    @Override
    public void onSuccessResponse(Bitmap bitmap, String url) {
        listener.onSuccessResponse(bitmap, url);
    }
}
