package org.velreren.video.util.oaid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The advertising ids as the device-identity code reads them: the OAID, a fresh read from the
 * SDK, and the record as report fields. All of it is empty while reading is off (OaidHelper).
 */
public final class CupidAdConfig {

    private CupidAdConfig() {
    }

    public static String getOaid(Context context) {
        return OaidUtils.getOaid(context);
    }

    /** Reads the ids from the SDK again (after a new certificate was stored). */
    public static void reFetchOaid(Context context) {
        OaidUtils.refresh(context);
    }

    /**
     * The record as report fields (a new map the caller may add to): diy_oaid_type (the caller's
     * type), diy_oaid, diy_vaid, diy_aaid, diy_oaid_support and diy_oaid_time.
     */
    public static Map<String, String> getOaidInfo(Context context, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("diy_oaid_type", type != null ? type : "");
        OaidInfo info = OaidUtils.getOaidInfo(context);
        params.put("diy_oaid", info != null && info.oaid != null ? info.oaid : "");
        params.put("diy_vaid", info != null && info.vaid != null ? info.vaid : "");
        params.put("diy_aaid", info != null && info.aaid != null ? info.aaid : "");
        params.put("diy_oaid_support", info != null && info.isSupport ? "1" : "0");
        params.put("diy_oaid_time", String.valueOf(info != null ? info.timeStamp : -1));
        return params;
    }
}
