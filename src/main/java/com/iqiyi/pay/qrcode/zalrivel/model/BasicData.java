package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * The member state the purchase page opens with.
 */
public class BasicData implements Serializable {
    public boolean isValidVip;
    public String platform;
    public int userAutoRenew;
    /** "0" is the all-member tab. */
    public String vipType;
    public String vipTypeName;
}
