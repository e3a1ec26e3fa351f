/*
 * Holds nine int and String values attached to an Epg through its vipInfo field. Each value has a
 * plain getter and setter, with no validation or conversion.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

public class VipInfo implements Serializable {

    /**
     * The is-prefixed fields are ints rather than booleans, so any number set is kept, and they
     * default to zero when unset.
     */
    private int isCoupon;
    private int isPkg;
    private int isTvod;
    private int isVip;
    /**
     * orgPrc and sttlPrc are whole ints with no unit conversion here.
     */
    private int orgPrc;
    private String payMark;
    /**
     * Kept as a plain String with no format check.
     */
    private String payMarkUrl;
    private int sttlPrc;
    /**
     * Text, not a parsed time; null when unset.
     */
    private String validTime;

    public int getIsCoupon() {
        return isCoupon;
    }

    public int getIsPkg() {
        return isPkg;
    }

    public int getIsTvod() {
        return isTvod;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getOrgPrc() {
        return orgPrc;
    }

    public String getPayMark() {
        return payMark;
    }

    public String getPayMarkUrl() {
        return payMarkUrl;
    }

    public int getSttlPrc() {
        return sttlPrc;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public void setIsPkg(int isPkg) {
        this.isPkg = isPkg;
    }

    public void setIsTvod(int isTvod) {
        this.isTvod = isTvod;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setOrgPrc(int orgPrc) {
        this.orgPrc = orgPrc;
    }

    public void setPayMark(String payMark) {
        this.payMark = payMark;
    }

    public void setPayMarkUrl(String payMarkUrl) {
        this.payMarkUrl = payMarkUrl;
    }

    public void setSttlPrc(int sttlPrc) {
        this.sttlPrc = sttlPrc;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
