package com.norvabex.ads.internal.thirdparty;

/**
 * The third-party monitoring providers an ad's impression and click may also be reported to,
 * each switched on or off in the ThirdPartyConfig.
 */
public enum TrackingProvider {
    ADMASTER,
    MIAOZHEN,
    NIELSEN,
    CTR
}
