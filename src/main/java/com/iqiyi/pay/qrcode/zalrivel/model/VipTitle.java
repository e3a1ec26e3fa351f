package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level member tab, with its sub tabs when it has any.
 */
public class VipTitle implements Serializable {
    public boolean hasChild;
    public String pid;
    public String name;
    public String vipType;
    public boolean isSelected;
    public boolean isAllVip;
    public List<VipSubTitle> subTitleList;
}
