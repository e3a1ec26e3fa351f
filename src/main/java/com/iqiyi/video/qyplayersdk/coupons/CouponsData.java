package com.iqiyi.video.qyplayersdk.coupons;

import java.util.Date;

/**
 * One coupon offer as the coupon interface answers it for an interface code: the answer code,
 * the strategy and cover codes, three lines of text, the pingback fc and fv (and rpage), where a
 * click goes (url and type) with the VIP product and auto-renew, the cashier type, and when it
 * was fetched and until when it is valid.
 */
public class CouponsData {

    public String rpage;
    public String marketExtendContent;
    public String vipCashierType;

    private String respCode;
    private String couponsInterfaceCode;
    private String strategyCode;
    private String coverCode;
    private String text;
    private String text2;
    private String text3;
    private String fc;
    private String fv;
    private String url;
    private int type;
    private String amount;
    private String vipPayAutoRenew;
    /** The album the coupon was offered for, when the offer names one. */
    private String aid;
    private Date updateTime;
    private Date validDate;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getCouponsInterfaceCode() {
        return couponsInterfaceCode;
    }

    public void setCouponsInterfaceCode(String couponsInterfaceCode) {
        this.couponsInterfaceCode = couponsInterfaceCode;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getCoverCode() {
        return coverCode;
    }

    public void setCoverCode(String coverCode) {
        this.coverCode = coverCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public void setVipPayAutoRenew(String vipPayAutoRenew) {
        this.vipPayAutoRenew = vipPayAutoRenew;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    @Override
    public String toString() {
        return "CouponsData{respCode='" + respCode + "', interfaceCode='" + couponsInterfaceCode
                + "', strategyCode='" + strategyCode + "', coverCode='" + coverCode + "', text='" + text
                + "', url='" + url + "', type=" + type + ", validDate=" + validDate + '}';
    }
}
