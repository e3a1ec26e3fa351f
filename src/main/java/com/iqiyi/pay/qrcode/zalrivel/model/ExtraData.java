package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * Per-product switches of the purchase page.
 */
public class ExtraData implements Serializable {
    public int loginResultType;
    public int needSendRedPacket;
    public int showCoupon;
    /** The store switches; null when the server sent none. */
    public PayFlags payFlags;
}
