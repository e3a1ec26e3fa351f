package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * A red packet (discount) attached to a package. state: 0 no code, 1 usable, 2 usable and
 * recommended.
 */
public class RedEnvelope implements Serializable {
    public int price;
    public boolean isShow;
    public boolean showFloat;
    public boolean showNormal;
    public String floatTitle;
    public String floatButtonText;
    public String floatPackageText;
    public String noValidTimeText;
    public boolean showValidTime;
    public long validTime;
    public String code;
    public String batchCode;
    public String payButtonText;
    public String eValue;
    public String bkt;
    public String rArea;
    public String moneySymbol;
    public String priceText;
    public int state;
    /** The user chose to use the packet on this order; set by the option view. */
    public boolean selected;
}
