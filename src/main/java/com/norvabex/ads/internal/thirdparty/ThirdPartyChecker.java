package com.norvabex.ads.internal.thirdparty;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Whether a third-party tracking URL of an ad goes to a monitoring provider that the request's
 * configuration switches on. A URL belongs to a provider when the provider's name (e.g.
 * "admaster") is part of its host.
 */
public final class ThirdPartyChecker {

    private ThirdPartyChecker() {
    }

    public static boolean matches(String url, ThirdPartyConfig config) {
        if (TextUtils.isEmpty(url) || config == null || config.providerSwitches == null) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (Map.Entry<TrackingProvider, Boolean> entry : config.providerSwitches.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())
                    && host.contains(entry.getKey().name().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
