/*
 * Plain serializable holder of one gift card offer; every field is a public String that stays null
 * until set, so readers must check for null.
 */
package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * A gift card offer shown with the packages.
 */
public class GiftCard implements Serializable {
    public String imgUrl;
    public String title;
    public String url;
    public String subTitle;
    public String bubble;
    public String type;
    /**
     * The fv and fc tracking codes, as a purchase tab carries them.
     */
    public String fv;
    public String fc;
    public String vipType;
    public String aCode;
    public String sCode;
    public String cCode;
}
