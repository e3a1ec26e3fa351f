package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * One member good offered next to the packages, with its link and tracking code.
 */
public class CommodityLocation implements Serializable {
    public String icon;
    public String text;
    public String url;
    public String subheading;
    public String marketingText;
    public String fc;
    public String defaultShow;
    public String urlType;
    public String vipType;
}
