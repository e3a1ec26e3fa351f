/*
 * Holds one cover as private String fields behind matching getters and setters;
 * PlayerRateSolveViaData keeps a list of these in rateSolveViaCoverList. Next to the statistics
 * fields and six texts, it carries the fields for the link the cover opens. No setter checks or
 * converts its argument and no field has a default, so any unset value reads back as null.
 */
package org.velreren.android.corejar.model;

/**
 * One cover of the bit-rate trial answer: its code and statistics fields (fc, fv, rPage), six
 * texts, and the link it opens (VIP product, cashier type, auto-renew, link type, URL, market
 * extension).
 */
public class PlayerRateSolveViaCover {

    private String code;
    private String fc;
    private String fv;
    /**
     * Exposed as getRPage and setRPage with a capital R, as in PlayerIQHimeroCover.
     */
    private String rPage;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    /**
     * The six link fields from here down are all Strings, type and autoRenew included, so a flag
     * or code such as the link type is held as text, not as a number.
     */
    private String vipProduct;
    private String vipCashierType;
    private String autoRenew;
    /**
     * A String here, while PlayerRateSolveViaData.getType returns an int; the two are separate
     * values and this class does not tie them together.
     */
    private String type;
    private String url;
    private String marketExtendContent;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getRPage() {
        return rPage;
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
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

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getVipProduct() {
        return vipProduct;
    }

    public void setVipProduct(String vipProduct) {
        this.vipProduct = vipProduct;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    public void setVipCashierType(String vipCashierType) {
        this.vipCashierType = vipCashierType;
    }

    public String getAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(String autoRenew) {
        this.autoRenew = autoRenew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stored as given, with no check that the value is a well-formed URL, so null or an empty
     * string reads back unchanged.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public void setMarketExtendContent(String marketExtendContent) {
        this.marketExtendContent = marketExtendContent;
    }
}
