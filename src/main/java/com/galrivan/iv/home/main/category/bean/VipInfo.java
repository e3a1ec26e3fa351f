/*
 * Paid-access details for a video: integer flags, two integer prices, a mark text with its link
 * and a validity string, all stored with no checks.
 */
package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;

public class VipInfo implements Serializable {
    /**
     * The is-prefixed fields are ints, not booleans, and read 0 when absent. Read the value as
     * given rather than assuming it is only 0 or 1.
     */
    private int isCoupon;
    /**
     * orgPrc and sttlPrc are ints, with no unit or range enforced here.
     */
    private int orgPrc;
    private int isPkg;
    private int isTvod;
    private int isVip;
    private String payMark;
    private String payMarkUrl;
    private int sttlPrc;
    /**
     * Kept as a raw string; nothing here parses or compares it.
     */
    private String validTime;

    public int getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public int getOrgPrc() {
        return orgPrc;
    }

    public void setOrgPrc(int orgPrc) {
        this.orgPrc = orgPrc;
    }

    public int getIsPkg() {
        return isPkg;
    }

    public void setIsPkg(int isPkg) {
        this.isPkg = isPkg;
    }

    public int getIsTvod() {
        return isTvod;
    }

    public void setIsTvod(int isTvod) {
        this.isTvod = isTvod;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getPayMark() {
        return payMark;
    }

    public void setPayMark(String payMark) {
        this.payMark = payMark;
    }

    public String getPayMarkUrl() {
        return payMarkUrl;
    }

    public void setPayMarkUrl(String payMarkUrl) {
        this.payMarkUrl = payMarkUrl;
    }

    public int getSttlPrc() {
        return sttlPrc;
    }

    public void setSttlPrc(int sttlPrc) {
        this.sttlPrc = sttlPrc;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
