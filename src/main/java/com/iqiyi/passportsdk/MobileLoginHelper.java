package com.iqiyi.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

/**
 * The carrier's one-key mobile login as the passport module sees it: whether the phone number
 * was prefetched, and whether the login may be offered at all. It may only be offered with the
 * carrier's app id and key (TaskExecutor.getMobileLoginKeyPair), which this build does not have,
 * so the login page never shows it.
 */
public final class MobileLoginHelper {

    private static volatile boolean prefetchSuccess;

    private MobileLoginHelper() {
    }

    /**
     * True once the carrier answered the number prefetch.
     */
    public static boolean isPrefetchSuccess() {
        return prefetchSuccess;
    }

    public static void setPrefetchSuccess(boolean success) {
        prefetchSuccess = success;
    }

    /**
     * True when the one-key login may be offered on the page named by from ("outer" for pages
     * outside the login flow): it needs a context and the carrier's app id and key.
     */
    public static boolean isOneKeyLoginSupported(Context context, String from) {
        if (context == null) {
            return false;
        }
        Pair<String, String> key = TaskExecutor.getMobileLoginKeyPair();
        return key != null && !TextUtils.isEmpty(key.first) && !TextUtils.isEmpty(key.second);
    }
}
