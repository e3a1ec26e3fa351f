package com.iqiyi.pay.qrcode.zalrivel.model;

import java.io.Serializable;

/**
 * The buyer as the purchase page shows them.
 */
public class UserInfo2 implements Serializable {
    public String isVipUser;
    public String vipSuperscript;
    /** The date part of the member deadline, as in "2026-12-31". */
    public String vipDeadline;
}
