package com.iqiyi.webcontainer.webview;

import android.content.Context;

import java.util.Random;

/**
 * What the page timing collector (JsTimingCollector) asks the host: who and where the page was
 * loaded (user, device, network), whether its page came from a cache, and whether this load is
 * reported at all.
 */
public abstract class TimingPolicy {

    public abstract String getNetworkType(Context context);

    public abstract String getQiyiId(Context context);

    /** The signed-in user's id; "" when signed out. */
    public abstract String getUserId2();

    public abstract String getDeviceId(Context context);

    /** True when the page was answered from a local cache. */
    public abstract boolean isWhitelisted(String url);

    /** True when this load of the url is reported (switch, white lists, sampling). */
    public abstract boolean shouldReport(Context context, String url, Random random);
}
