package com.iqiyi.pay.qrcode.zalrivel.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

/**
 * An add-on product bundled with a package. Prices are in cents.
 */
public class GoodsItem implements Serializable, PayBaseModel.Sortable {
    public String skuId;
    public int additionalProductAmount;
    public int additionalProductAutoRenew;
    public String additionalProductCode;
    public String showName;
    public String promotionText;
    public String iconText;
    public int originalPrice;
    public int salesPrice;
    /** 1 when the add-on starts selected. */
    public int selected;
    public int sort;
    public String code;
    public String isShow;
    public String priceShowText;
    public String priceShowType;
    public String skuIcon;
    public String moneyUnit;
    /** The name of a member benefit shown beside its icon in the QR dialog. */
    public String name;
    /** The icon of a member benefit, "" when it has none. */
    public String iconUrl;

    @Override
    public int sortKey() {
        return sort;
    }
}
