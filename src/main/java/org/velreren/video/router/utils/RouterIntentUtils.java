package org.velreren.video.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Copies what a route intent (QYIntent) carries onto a plain intent, for callers that start the
 * page by its class instead of through ActivityRouter: its route url, its extras and its data.
 * Each method returns the intent it was given, so the calls chain.
 */
public final class RouterIntentUtils {

    /** Extra under which the route url travels on a plain intent. */
    public static final String EXTRA_ROUTER_URL = "router_url";

    private RouterIntentUtils() {
    }

    /** Adds the route url as the EXTRA_ROUTER_URL extra; nothing for an empty url. */
    public static Intent withUrl(String url, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_ROUTER_URL, url);
        }
        return intent;
    }

    /** Adds all the extras; nothing for null. */
    public static Intent withExtras(Bundle extras, Intent intent) {
        if (intent != null && extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Sets the data uri; the intent keeps its own for null. */
    public static Intent withData(Uri data, Intent intent) {
        if (intent != null && data != null) {
            intent.setData(data);
        }
        return intent;
    }
}
