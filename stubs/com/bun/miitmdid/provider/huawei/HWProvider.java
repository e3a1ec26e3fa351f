package com.bun.miitmdid.provider.huawei;

import android.content.Context;

/**
 * Stand-in for the OAID SDK's Huawei provider (the advertising-id source on Huawei phones). The
 * SDK is not served by any registry, and the car has no such id service: the provider answers
 * that ids are not supported and gives none.
 */
public class HWProvider {

    /** The version of the OAID SDK this provider belongs to. */
    public static final String SDK_VERSION = "1.0.0";

    private final Context context;

    public HWProvider(Context context) {
        this.context = context;
    }

    /** Whether the phone maker's id service answers on this device: never on the car. */
    public boolean isSupported() {
        return false;
    }

    /** The open advertising id; "" as no id service answers. */
    public String getOAID() {
        return "";
    }

    /** The vendor advertising id; "". */
    public String getVAID() {
        return "";
    }

    /** The app advertising id; "". */
    public String getAAID() {
        return "";
    }
}
