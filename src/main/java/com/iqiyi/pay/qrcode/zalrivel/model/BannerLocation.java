package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * One banner of the purchase page. Style "2" is an image banner; others are rotating text.
 */
public class BannerLocation implements Serializable {
    public String style;
    public String text;
    public String imgUrl;
    public String redirectUrl;
    public String isScrollable;
    /** Seconds between rotations, 0 or more. */
    public int interval;
}
