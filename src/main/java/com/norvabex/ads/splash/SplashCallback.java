/*
 * Receives a splash flow's result: onSuccess with converted ads or onError with a code, plus
 * reportUnion with the union cache details collected.
 */
package com.norvabex.ads.splash;

import com.norvabex.ads.CupidAd;
import com.norvabex.ads.internal.common.SdkContext;

import java.util.List;
import java.util.Map;

import ads.model.AdSchedule;

public interface SplashCallback {
    void reportUnion(Map<Integer, String> unionInfo);

    void onError(int errorCode, int adType, boolean isLocalMode, boolean isSplash, AdSchedule bundle, SdkContext requestParams);

    void onSuccess(List<CupidAd> ads, int adType, AdSchedule bundle, SdkContext requestParams);
}
