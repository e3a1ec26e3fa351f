/*
 * Extends CouponsData with fields that CouponManager fills while parsing a coupon response: a
 * second text, two image urls and two cashier types. It also adds a public pending flag that
 * starts false.
 */
package coupons;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

public class CouponInfo2 extends CouponsData {

    public boolean pending = false;

    private String cashierType;
    private String vipCashierType;

    private String imgUrl2;
    private String imgUrl;
    private String text1;

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setVipCashierType(String vipCashierType) {
        this.vipCashierType = vipCashierType;
    }

    @Override
    public String toString() {
        // Only imgUrl and the two cashier types are added to the base text; imgUrl2, text1 and
        // pending are left out.
        return super.toString() + ", imgurl: " + this.imgUrl + ", vipCashierType = " + this.vipCashierType + ", cashierType = " + this.cashierType;
    }

}
