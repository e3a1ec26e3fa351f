package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;
import java.util.List;

/**
 * One package on sale (a month, a year, auto-renew): its prices in cents, its texts, its red
 * packet and coupon, the bundled add-ons and the ways to pay.
 */
public class PayOption implements Serializable {

    // from the page's basic data
    public String vipType;
    public String vipTypeName;
    public String storeStyleType;

    public String id;
    public String pid;
    public String skuId;
    public String packageCode;
    public String name;
    public String unit;
    public int type;
    public int sort;
    public int privilege;
    public int addedPoints;
    /** The sku count as text, "" when none. */
    public String skuAmount;
    public int amount;
    public int price;
    public int originalPrice;
    public int needPayFee;
    /** needPayFee as shown, as in "¥15". */
    public String displayPrice;
    public String moneyUnit;
    public int giftMonths;
    public boolean recommend;

    public String promotion;
    public String marketingPositionWords;
    public String marketingPositionUrl;
    public String marketingPositionIcon;
    public String bottomPromotion;
    public String unitPricePromotion;
    public String text3;

    public String payAutoRenew;
    public String autoRenewTip;
    public String autoRenewDiscountText;

    // upgrade offers
    public int isUpgrade;
    /** 1 when this is an upgrade offer. */
    public int upgradeFlag;
    public int upgradePrice;
    public int upgradeOriginPrice;
    public String upgradeSkuName;
    public String floatUpgradeSkuName;
    public String upgradeDesc;
    public boolean upgradeAll;

    public String orderExt;
    public String pingbackExt;

    public RedEnvelope redPacket;
    public CouponInfo couponInfo;
    public List<GoodsItem> productBundles;
    /** The member benefits the package gives, each with a name and an icon; null when none. */
    public List<GoodsItem> benefits;
    public List<PayType> payTypes;
    /** The payType of the recommended way to pay, "" when there is none. */
    public String recommendedPayType;

    /** Whether the package is the selected one on the page. */
    public boolean selected;

    /** Points the user chose to spend on this order; 0 when none. */
    public int integral;

    /** Whether the list still has to play the red envelope's price animation on this row. */
    public boolean pendingAnimation;

    /**
     * How the list draws the price line under the name: 1 per-month or struck-through renewal
     * price, 2 struck-through renewal price, 3 per-month price; 0 draws none.
     */
    public int displayMode;

    /** Whether the red envelope's dialog has been shown for this package and closed. */
    public boolean dialogShown;
}
