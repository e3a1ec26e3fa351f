// Stand-in for the Kuaishou (kwad) ad SDK's KsSplashScreenAd; the stand-in load manager never hands one out.
package com.kwad.sdk.api;

public interface KsSplashScreenAd {
}
