/*
 * Serializable holder of purchase and membership values for one item: int flags, two int prices
 * and three strings, each with a plain getter and setter.
 */
package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;

public class VipInfo  implements Serializable {

	/**
	 * The is-flags are ints, not booleans, and no setter limits them, so any int value is stored
	 * as given.
	 */
	private int isCoupon;
	private int isPkg;
	//是否支持影片购买
	private int isTvod;
	//是否VIP
	private int isVip;
	//原价
	private int orgPrc;
	private String payMark;
	private String payMarkUrl;
	//结算价
	private int sttlPrc;
	/**
	 * validTime is kept as raw text; nothing here parses it.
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
	/**
	 * Prices come back exactly as set; no conversion or check between orgPrc and sttlPrc happens
	 * in this class.
	 */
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
