package com.iqiyi.pay.qrcode.zalrivel.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The coupon offered with a package, kept as the server sent it; the views read what they show
 * from jsonReader.
 */
public class CouponInfo implements Serializable {

    public final transient JSONObject jsonReader;
    public final String couponCode;
    public final int fee;

    public CouponInfo(JSONObject json) {
        this.jsonReader = json == null ? new JSONObject() : json;
        this.couponCode = jsonReader.optString("couponCode", jsonReader.optString("code", ""));
        this.fee = jsonReader.optInt("fee", 0);
    }
}
