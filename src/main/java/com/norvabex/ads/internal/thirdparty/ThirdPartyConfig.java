/*
 * Holds an on/off switch for each of four third-party tracking providers, all on by default.
 * Individual providers are turned off either from a bit mask or from a string-keyed settings map.
 */
package com.norvabex.ads.internal.thirdparty;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK third-party monitoring configuration class.
 *
 * @Description: Manage third-party monitoring configuration
 */
public class ThirdPartyConfig {
    public Map<TrackingProvider, Boolean> providerSwitches;

    public ThirdPartyConfig() {
        initProviders();
    }

    public ThirdPartyConfig(int options) {
        initProviders();
        // Each cleared bit disables one provider: 1 ADMASTER, 2 MIAOZHEN, 4 NIELSEN, 8 CTR. For
        // example, options 5 keeps ADMASTER and NIELSEN on and turns MIAOZHEN and CTR off.
        if ((options & 1) == 0) {
            providerSwitches.put(TrackingProvider.ADMASTER, false);
        }
        if ((options & 2) == 0) {
            providerSwitches.put(TrackingProvider.MIAOZHEN, false);
        }
        if ((options & 4) == 0) {
            providerSwitches.put(TrackingProvider.NIELSEN, false);
        }
        if ((options & 8) == 0) {
            providerSwitches.put(TrackingProvider.CTR, false);
        }
    }

    public ThirdPartyConfig(Map<String, Object> country) {
        initProviders();
        // A value counts as enabled only if its string form is exactly "1", so Integer 1 or "1"
        // enable the provider. A missing key (which concatenates to "null"), true or 1.0 disable
        // it, and a null map throws NullPointerException.
        if (!"1".equals("" + country.get("enableMmaAdMaster"))) {
            providerSwitches.put(TrackingProvider.ADMASTER, false);
        }
        if (!"1".equals("" + country.get("enableMmaMiaozhen"))) {
            providerSwitches.put(TrackingProvider.MIAOZHEN, false);
        }
        if (!"1".equals("" + country.get("enableMmaNielsen"))) {
            providerSwitches.put(TrackingProvider.NIELSEN, false);
        }
        if (!"1".equals("" + country.get("enableMmaCtr"))) {
            providerSwitches.put(TrackingProvider.CTR, false);
        }
    }

    private void initProviders() {
        // A fresh map is built on every call, so each config instance owns its own switches.
        providerSwitches = new HashMap<TrackingProvider, Boolean>() {{
            put(TrackingProvider.ADMASTER, true);
            put(TrackingProvider.MIAOZHEN, true);
            put(TrackingProvider.NIELSEN, true);
            put(TrackingProvider.CTR, true);
        }};
    }

}
