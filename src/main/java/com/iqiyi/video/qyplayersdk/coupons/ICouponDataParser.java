package com.iqiyi.video.qyplayersdk.coupons;

import org.json.JSONObject;

/**
 * Reads the coupon answer of one interface code in a caller's own way, in place of the default
 * parsing of CouponsUtils.
 */
public interface ICouponDataParser {

    /** The coupon read from the answer, or null when it holds none. */
    CouponsData parseData(JSONObject response, String interfaceCode);
}
