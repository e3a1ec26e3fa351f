/*
 * Coupon record that adds display text, picture and link fields, cashier types, a red packet
 * status and a JsonPathReader over the raw detail JSON to CouponsData.
 * FloatAdCouponManager.parseCoupon fills one per interface code, and refreshHomeCoupons2 reads its
 * picture, text and link.
 */
package app.coupon;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

public class CouponData extends CouponsData {

    private String url;
    private String picUrl;
    private String vipCashierType;
    private String cashierType;
    private String text1;
    private String imgUrl2;
    /**
     * Stays empty until parseCoupon sets it from the cover object.
     */
    private String sendRedPacketStatus = "";//红包领取状态


    /**
     * 原始的jsonObject指针。
     */
    public JsonPathReader jsonReader;

    public boolean enabled = false;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Because these override the CouponsData accessors, getUrl and setUrl on any CouponData, even
     * through a CouponsData reference, use this class's url field.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    public void setVipCashierType(String vipCashierType) {
        this.vipCashierType = vipCashierType;
    }

    public void setJsonReader(JsonPathReader jsonReader) {
        this.jsonReader = jsonReader;
    }

    public void setSendRedPacketStatus(String sendRedPacketStatus) {
        this.sendRedPacketStatus = sendRedPacketStatus;
    }

    @Override
    public String toString() {
        return super.toString() + ", imgurl: " + picUrl + ", vipCashierType = " + cashierType + ", cashierType = " + vipCashierType;
    }

}
