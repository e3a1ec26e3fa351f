/*
 * Result fields that ColdSplash2 and RealtimeSplash fill while parsing; errorCode stays -2 until a
 * parse sets it.
 */
package com.norvabex.ads.splash;

import java.util.List;

import ads.model.AdItem;
import ads.model.AdSchedule;

abstract class SplashBase {
    protected int errorCode = -2;
    protected boolean hasUnion = false;
    protected int interval = 4;
    protected int adType = 0;
    protected boolean hasCandidate = true;
    protected List<AdItem> ads;
    protected AdSchedule bundle;
    protected String jsonString;
}
