// Stand-in for the Baidu mobads SDK, which no registry serves: the native (feed) ad manager; no
// tokens, and bidding data is answered with a failure.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BaiduNativeManager {

    /** What a feed load reports. Every method does nothing by default. */
    public interface FeedAdListener {
        default void onNativeFail(int code, String message) {
        }
    }

    public BaiduNativeManager(Context context, String appSid) {
    }

    public String getFeedBiddingToken(RequestParameters params) {
        return "";
    }

    public void setFeedBiddingData(RequestParameters params, String biddingData, FeedAdListener listener) {
        if (listener != null) {
            listener.onNativeFail(-1, "ad network not available");
        }
    }
}
