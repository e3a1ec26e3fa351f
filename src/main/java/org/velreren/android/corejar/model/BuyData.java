package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One product of the buy list: its price (in fen), the original and vip price, the product
 * and service code, the period and the pay page.
 */
public class BuyData implements Serializable {

    private static final long serialVersionUID = 1L;


    public int price;
    public int originPrice;
    public int vipPrice;
    public int type;
    public String pid;
    public String serviceCode;
    public int period;
    public String periodUnit;
    public String packageType;
    public String name;
    public String payUrl;
    public String verticalCashierUrl;
}
