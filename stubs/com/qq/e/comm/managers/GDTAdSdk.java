// Stand-in for the Tencent GDT ad SDK entry, which no registry serves: the SDK is not started,
// so there is no buyer id and no bidding info.
package com.qq.e.comm.managers;

import java.util.Map;

public final class GDTAdSdk {

    private static final GDTAdManager MANAGER = new GDTAdManager();

    private GDTAdSdk() {
    }

    /** The SDK's manager (its own spelling of the method name). */
    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    /** The stand-in manager: empty answers. */
    public static class GDTAdManager {

        public String getBuyerId(Map<String, Object> params) {
            return "";
        }

        public String getSDKInfo(String posId) {
            return "";
        }
    }
}
