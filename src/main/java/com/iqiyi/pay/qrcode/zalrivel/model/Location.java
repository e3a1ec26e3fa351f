package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * One text-and-link slot of the purchase page (a rights title, an agreement, a renewal note).
 */
public class Location implements Serializable {
    public String icon;
    public String text;
    public String url;
    public String urlType;
}
