package com.iqiyi.video.adview.util;

import android.text.TextUtils;
import android.util.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * Lottie animations of the ad creatives by their lottie id. The ads name an animation only by id;
 * whoever loads one puts it here, and the views take it from here, falling back to their
 * built-in animation while the id is not cached.
 */
public final class LottieIdUtils {

    /** Ads use a handful of animations at a time; older ones are dropped first. */
    private static final int MAX_CACHED = 16;

    private static final LruCache<String, LottieComposition> sCache = new LruCache<>(MAX_CACHED);

    private LottieIdUtils() {
    }

    /** The cached animation of the id, or null. */
    public static LottieComposition getCompositionFromCache(String lottieId) {
        if (TextUtils.isEmpty(lottieId)) {
            return null;
        }
        return sCache.get(lottieId);
    }

    /** Caches a loaded animation under its id. */
    public static void putCompositionToCache(String lottieId, LottieComposition composition) {
        if (TextUtils.isEmpty(lottieId) || composition == null) {
            return;
        }
        sCache.put(lottieId, composition);
    }
}
