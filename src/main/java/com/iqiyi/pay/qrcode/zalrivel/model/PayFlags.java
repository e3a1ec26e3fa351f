package com.iqiyi.pay.qrcode.zalrivel.model;

/**
 * Mutable holder of five boolean flags, all false until set.
 */
public class PayFlags {
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;

    /** Points can be used to pay. */
    public boolean enableUserPoints;
    /** Mobile operator billing is offered. */
    public boolean mobileConsent;
    /** Free gifts are shown. */
    public boolean freeGiftShow;
    /** The auto-renew discount is offered. */
    public boolean enableAutoRenewDiscount;
    /** Red packets can be claimed. */
    public boolean redPacketShow;
}
