/*
 * Purchase-info model that extends AbsBuyInfo, with public fields filled elsewhere and three
 * nested plain holders: NewPromotionTips, Cover and SupportDynamicEffect. Its methods only read
 * those fields. getAreasStr and getRegionStr join each ContentArea's localized name with "、".
 * getTestString builds and logs an A/B-test summary. toString dumps the fields for logging.
 */
package org.velreren.android.corejar.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.velreren.android.corejar.model.lannonia.LannoNiaBuyData;

import app.log4.PlayerLog;

public class BuyInfo extends AbsBuyInfo {
    public static final int CONTENT_CATEGORY_ALL_USER_BUY_VIDEO = 1;
    public static final int CONTENT_CATEGORY_BUY_VIDEO = 4;
    public static final int CONTENT_CATEGORY_USE_COUPON = 3;
    public static final int CONTENT_CATEGORY_VIP_VIDEO = 2;
    /**
     * A fixed serialVersionUID keeps Java serialization of earlier instances compatible while the
     * fields stay compatible; changing the number makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 6785540086164710867L;
    public String audioUrl;
    public BuyCommonData buyCommonData;
    public String code;
    public ArrayList<ContentArea> contentAreaList;
    public int contentCategory;
    public int contentChannel;
    public String copy;
    public String couponType;
    public String drawCoponUrlAddr;
    public int episodeUnLockable;
    public String groupInfo;
    public int hasUnDrawCouponCount;
    public boolean hasValidCoupon;
    public String jsonStr;
    public String leftCoupon;
    public int lockContent;
    public ArrayList<BuyData> mBuyDataList;
    public QiyiComBuyData mQiyiComBuyData;
    public LannoNiaBuyData mLannoNiaBuyData;
    public String msg;
    public String networkError;
    public NewPromotionTips newPromotionTips;
    public String personalTip;
    public String pictureUrl;
    public String preSaleFlag;
    public String promotionTip;
    public String supportVodCoupon;
    public String testGroup;
    public String useUrl;
    public String videoUrl;
    public String vipContentType;
    public String vipTestCode;
    public int vipType;
    public ArrayList<VipTypeDisplay> vipTypeDisplayArrayList;
    public String vodCouponCount;

    /**
     * Returns "" for a null list. Otherwise each area's string is followed by "、" and the final
     * separator is cut off. For example, areas "cn","tw" give "<cn name>、<tw name>". An unknown
     * area maps to "" but still adds its separator, so ["xx","cn"] gives "、<cn name>".
     */
    public String getAreasStr() {
        if (this.contentAreaList == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (ContentArea contentArea : this.contentAreaList) {
            stringBuffer.append(contentArea.getAreaStr());
            stringBuffer.append("、");
        }
        String result = stringBuffer.toString();
        // An empty list leaves the buffer empty, and without this check substring(0, -1) would
        // throw StringIndexOutOfBoundsException.
        if (result.isEmpty()) {
            return "";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Same join as getAreasStr, but through ContentArea.getRegionStr, whose result differs only
     * for "tw".
     */
    public String getRegionStr() {
        if (this.contentAreaList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (ContentArea contentArea : this.contentAreaList) {
                stringBuffer.append(contentArea.getRegionStr());
                stringBuffer.append("、");
            }
            String result = stringBuffer.toString();
            if (result.isEmpty()) {
                return "";
            }
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

    public String getTestString() {
        // All three test fields must be non-empty; if any is null or "", the result is "" and
        // nothing is logged.
        if (TextUtils.isEmpty(this.vipTestCode) || TextUtils.isEmpty(this.testGroup) || TextUtils.isEmpty(this.groupInfo)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("testCode:");
        stringBuilder.append(this.vipTestCode);
        stringBuilder.append(",");
        stringBuilder.append("testGroup:");
        stringBuilder.append(this.testGroup);
        stringBuilder.append(",");
        stringBuilder.append("groupInfo:");
        stringBuilder.append(this.groupInfo);
        PlayerLog.verbose("AB_test", stringBuilder.toString());
        // For example, values A, B, C give "testCode:A,testGroup:B,groupInfo:C". That same string
        // is also logged at verbose level under the tag "AB_test".
        return stringBuilder.toString();
    }

    public ArrayList<VipTypeDisplay> getVipTypeDisplayArrayList() {
        return this.vipTypeDisplayArrayList;
    }

    @Override
    public String toString() {
        // Every field except networkError is printed. Nested objects use their own toString, so a
        // Cover shows up inside newPromotionTips.
        return "BuyInfo{jsonStr='" + this.jsonStr + '\'' + ", code='" + this.code + '\'' + ", msg='" + this.msg + '\'' + ", buyCommonData=" + this.buyCommonData + ", mQiyiComBuyData=" + this.mQiyiComBuyData + ", mLannoNiaBuyData=" + this.mLannoNiaBuyData + ", supportVodCoupon='" + this.supportVodCoupon + '\'' + ", couponType='" + this.couponType + '\'' + ", vodCouponCount='" + this.vodCouponCount + '\'' + ", leftCoupon='" + this.leftCoupon + '\'' + ", useUrl='" + this.useUrl + '\'' + ", hasUnDrawCouponCount=" + this.hasUnDrawCouponCount + ", drawCoponUrlAddr='" + this.drawCoponUrlAddr + '\'' + ", personalTip='" + this.personalTip + '\'' + ", promotionTip='" + this.promotionTip + '\'' + ", mBuyDataList=" + this.mBuyDataList + ", contentAreaList=" + this.contentAreaList + ", vipTypeDisplayArrayList=" + this.vipTypeDisplayArrayList + ", contentChannel=" + this.contentChannel + ", hasValidCoupon=" + this.hasValidCoupon + ", contentCategory=" + this.contentCategory + ", vipContentType='" + this.vipContentType + '\'' + ", vipType=" + this.vipType + ", preSaleFlag='" + this.preSaleFlag + '\'' + ", newPromotionTips=" + this.newPromotionTips + ", vipTestCode='" + this.vipTestCode + '\'' + ", testGroup='" + this.testGroup + '\'' + ", groupInfo='" + this.groupInfo + '\'' + ", pictureUrl='" + this.pictureUrl + '\'' + ", videoUrl='" + this.videoUrl + '\'' + ", audioUrl='" + this.audioUrl + '\'' + ", copy='" + this.copy + '\'' + ", lockContent=" + this.lockContent + ", episodeUnLockable=" + this.episodeUnLockable + '}';
    }

    /**
     * Codes from a promotion response together with the Cover to display for it. Its toString
     * prints all five fields.
     */
    public static class NewPromotionTips {
        public Cover cover;
        public String code;
        public String interfaceCode;
        public String respCode;
        public String strategyCode;

        @Override
        public String toString() {
            return "NewPromotionTips{code='" + this.code + '\'' + ", respCode='" + this.respCode + '\'' + ", interfaceCode='" + this.interfaceCode + '\'' + ", strategyCode='" + this.strategyCode + '\'' + ", cover=" + this.cover + '}';
        }
    }

    /**
     * Display strings, button labels and links for one promotion cover, with an int type code. All
     * fields are public and default to null or 0.
     */
    public static class Cover {
        public String autoRenew;
        public String coverCode;
        public String fc;
        public String fv;
        /** The page name the cashier reports a cover of type 5 under (its "rpage"). */
        public String fvText;
        public String setBtn;
        public String setText;
        public String setTvodText;
        public SupportDynamicEffect supportDynamicEffect;
        public String tvodBtn;
        public String tvodText;
        public int type;
        public String unlockedText;
        public String url;
        public String vipCashierType;
        public String vipProduct;
        public String vipSetPkgBtn;
        public String vipText;
        public String vipTvodPkgBtn;
        public String vipUnlockBtn;
        public String vipUnlockText;
        public String text1;
        public String text2;

        @Override
        public String toString() {
            // fvText, vipUnlockBtn and text2 are not included in this output.
            return "Cover{coverCode='" + this.coverCode + '\'' + ", text1='" + this.text1 + '\'' + ", type=" + this.type + ", url='" + this.url + '\'' + ", vipProduct='" + this.vipProduct + '\'' + ", autoRenew='" + this.autoRenew + '\'' + ", vipCashierType='" + this.vipCashierType + '\'' + ", fc='" + this.fc + '\'' + ", fv='" + this.fv + '\'' + ", supportDynamicEffect=" + this.supportDynamicEffect + ", vipUnlockText='" + this.vipUnlockText + '\'' + ", setTvodText='" + this.setTvodText + '\'' + ", unlockedText='" + this.unlockedText + '\'' + ", vipText='" + this.vipText + '\'' + ", tvodBtn='" + this.tvodBtn + '\'' + ", tvodText='" + this.tvodText + '\'' + ", setBtn='" + this.setBtn + '\'' + ", setText='" + this.setText + '\'' + ", vipTvodPkgBtn='" + this.vipTvodPkgBtn + '\'' + ", vipSetPkgBtn='" + this.vipSetPkgBtn + '\'' + '}';
        }
    }

    /**
     * Pair of type strings that describe a dynamic display effect. Both are printed by toString.
     */
    public static class SupportDynamicEffect {
        public String kineticType;
        public String type;

        @Override
        public String toString() {
            return "SupportDynamicEffect{type='" + this.type + '\'' + ", kineticType='" + this.kineticType + '\'' + '}';
        }
    }
}
