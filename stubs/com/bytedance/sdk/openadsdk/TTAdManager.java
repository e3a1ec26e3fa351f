// Stand-in for the Pangle (bytedance openadsdk) ad manager: no bidding tokens, and ad natives that
// serve no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** No token: the network takes part in no bidding. */
    public String getBiddingToken(AdSlot adSlot, boolean isExpress, int adType) {
        return null;
    }
}
