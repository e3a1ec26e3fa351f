package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * A second-level member tab.
 */
public class VipSubTitle implements Serializable {
    public String vipTypeName;
    public String selectedTitle;
    public String storeCode;
    public String vipType;
    public boolean isSelected;
    public String pid;
    public String promotion;
    public boolean hasChild;
    public boolean isAllVip;
}
