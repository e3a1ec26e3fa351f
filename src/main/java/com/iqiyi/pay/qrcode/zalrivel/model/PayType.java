package com.iqiyi.pay.qrcode.zalrivel.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

/**
 * A way to pay for a package (a wallet or a bank), in the server's order.
 */
public class PayType implements Serializable, PayBaseModel.Sortable {
    public int sort;
    public String promotion;
    public String name;
    public String payType;
    /** "1" for the recommended way. */
    public String recommend;
    public String exPromotion;
    /** Cents taken off when paying this way. */
    public int minusFee;

    @Override
    public int sortKey() {
        return sort;
    }
}
