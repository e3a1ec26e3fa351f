/*
 * Holds the values of one cashier request in private fields that only the nested Builder writes,
 * and exposes them through getters. The Builder wraps a single instance from its creation, and
 * build hands back that very object, so setters called after build still change it. Setters store
 * what they get without checks, so a null argument replaces a field's empty default.
 */
package org.velreren.android.video.pay.configuration;

import java.util.Map;

/**
 * What a cashier page is opened with: the product, the pay type and the statistics the page
 * reports back. Built with Builder; a value never set stays empty (fromtype -1, maps null), and
 * PayCashierJump puts every value into the cashier URL.
 */
public class PayConfiguration {

    /**
     * Strings start as "" so an unset value reads as empty, not null; a setter given null undoes
     * that.
     */
    private String actCode = "";
    private String albumId = "";
    private String amount = "";
    private String autoRenewType = "";
    private String block = "";
    private String commonCashierType = "";
    private String couponCode = "";
    private String fc = "";
    private String fr = "";
    /**
     * -1 marks fromtype as never set, since an int has no empty value; 0 is a value some caller
     * chose.
     */
    private int fromtype = -1;
    private String fv = "";
    private String hideCancel = "";
    private String isAppoint = "";
    private String isSupportDarkMode = "";
    private String marketExtendContent = "";
    private String needRechargeQD = "";
    /**
     * Unlike the strings, both maps start as null and are kept by reference, so later changes to
     * the caller's map show through the getter.
     */
    private Map<String, String> paramMap;
    private String partner = "";
    private String partnerOrderNo = "";
    private String pid = "";
    private String rpage = "";
    private String rseat = "";
    private String s2 = "";
    private String s3 = "";
    private String s4 = "";
    private String scenecode = "";
    private Map<String, String> statisticsMap;
    private String test = "";
    private String vipCashierType = "";
    private String vipPayAutoRenew = "";
    private String vipType = "";

    /**
     * Private, so the Builder is the only way to get an instance.
     */
    private PayConfiguration() {
    }

    /**
     * Like every string getter here, returns "" if the value was never set and null if the setter
     * was given null.
     */
    public String getActCode() {
        return actCode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAutoRenewType() {
        return autoRenewType;
    }

    public String getBlock() {
        return block;
    }

    public String getCommonCashierType() {
        return commonCashierType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFc() {
        return fc;
    }

    public String getFr() {
        return fr;
    }

    /**
     * Returns -1 when setFromtype was never called.
     */
    public int getFromtype() {
        return fromtype;
    }

    public String getFv() {
        return fv;
    }

    public String getHideCancel() {
        return hideCancel;
    }

    public String getIsAppoint() {
        return isAppoint;
    }

    public String getIsSupportDarkMode() {
        return isSupportDarkMode;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public String getNeedRechargeQD() {
        return needRechargeQD;
    }

    /**
     * Null until setParamMap is called, so callers must check before iterating.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerOrderNo() {
        return partnerOrderNo;
    }

    public String getPid() {
        return pid;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getScenecode() {
        return scenecode;
    }

    /**
     * As with paramMap: null until set, then the caller's own map.
     */
    public Map<String, String> getStatisticsMap() {
        return statisticsMap;
    }

    public String getTest() {
        return test;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Setters return the builder so calls chain, and the last value set for a field wins.
     */
    public static final class Builder {
        /**
         * Created with the builder, so every field holds its default before any setter runs.
         */
        private final PayConfiguration configuration = new PayConfiguration();

        /**
         * No null or empty check: the value is stored as given, as in every setter below.
         */
        public Builder setActCode(String actCode) {
            configuration.actCode = actCode;
            return this;
        }

        public Builder setAlbumId(String albumId) {
            configuration.albumId = albumId;
            return this;
        }

        public Builder setAmount(String amount) {
            configuration.amount = amount;
            return this;
        }

        public Builder setAutoRenewType(String autoRenewType) {
            configuration.autoRenewType = autoRenewType;
            return this;
        }

        public Builder setBlock(String block) {
            configuration.block = block;
            return this;
        }

        public Builder setCommonCashierType(String commonCashierType) {
            configuration.commonCashierType = commonCashierType;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            configuration.couponCode = couponCode;
            return this;
        }

        public Builder setFc(String fc) {
            configuration.fc = fc;
            return this;
        }

        public Builder setFr(String fr) {
            configuration.fr = fr;
            return this;
        }

        /**
         * Passing -1 here cannot be told apart from never setting fromtype.
         */
        public Builder setFromtype(int fromtype) {
            configuration.fromtype = fromtype;
            return this;
        }

        public Builder setFv(String fv) {
            configuration.fv = fv;
            return this;
        }

        public Builder setHideCancel(String hideCancel) {
            configuration.hideCancel = hideCancel;
            return this;
        }

        public Builder setIsAppoint(String isAppoint) {
            configuration.isAppoint = isAppoint;
            return this;
        }

        public Builder setIsSupportDarkMode(String isSupportDarkMode) {
            configuration.isSupportDarkMode = isSupportDarkMode;
            return this;
        }

        public Builder setMarketExtendContent(String marketExtendContent) {
            configuration.marketExtendContent = marketExtendContent;
            return this;
        }

        public Builder setNeedRechargeQD(String needRechargeQD) {
            configuration.needRechargeQD = needRechargeQD;
            return this;
        }

        /**
         * Assigns the caller's map itself, not a copy.
         */
        public Builder setParamMap(Map<String, String> paramMap) {
            configuration.paramMap = paramMap;
            return this;
        }

        public Builder setPartner(String partner) {
            configuration.partner = partner;
            return this;
        }

        public Builder setPartnerOrderNo(String partnerOrderNo) {
            configuration.partnerOrderNo = partnerOrderNo;
            return this;
        }

        public Builder setPid(String pid) {
            configuration.pid = pid;
            return this;
        }

        public Builder setRpage(String rpage) {
            configuration.rpage = rpage;
            return this;
        }

        public Builder setRseat(String rseat) {
            configuration.rseat = rseat;
            return this;
        }

        public Builder setS2(String s2) {
            configuration.s2 = s2;
            return this;
        }

        public Builder setS3(String s3) {
            configuration.s3 = s3;
            return this;
        }

        public Builder setS4(String s4) {
            configuration.s4 = s4;
            return this;
        }

        public Builder setScenecode(String scenecode) {
            configuration.scenecode = scenecode;
            return this;
        }

        /**
         * Also assigns the caller's map itself; giving one map to both setters makes both getters
         * return the same object.
         */
        public Builder setStatisticsMap(Map<String, String> statisticsMap) {
            configuration.statisticsMap = statisticsMap;
            return this;
        }

        public Builder setTest(String test) {
            configuration.test = test;
            return this;
        }

        public Builder setVipCashierType(String vipCashierType) {
            configuration.vipCashierType = vipCashierType;
            return this;
        }

        public Builder setVipPayAutoRenew(String vipPayAutoRenew) {
            configuration.vipPayAutoRenew = vipPayAutoRenew;
            return this;
        }

        public Builder setVipType(String vipType) {
            configuration.vipType = vipType;
            return this;
        }

        /**
         * Returns the same object on every call, not a snapshot, so one builder cannot make two
         * independent configurations; use a new Builder for each.
         */
        public PayConfiguration build() {
            return configuration;
        }
    }
}
