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
}
