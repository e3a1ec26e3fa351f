package com.iqiyi.pay.qrcode.zalrivel.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The user's memberships, grouped: each group is a header entry (name only) followed by its
 * member entries, and the auto-renewals in force.
 */
public class MultiMemberData extends PayBaseModel {

    public String code;
    public String msg;
    public String vipExpireRuleTip;
    public List<VipTypeGroup> vipTypeGroupList;
    /** Null when there are no auto-renewals. */
    public List<AutoRenew> autoRenewList;

    /**
     * A header entry (name set) or a member entry (the other fields set).
     */
    public static class VipTypeGroup implements Serializable {
        public String name;
        public String start;
        public String expire;
        public String iconUrl;
        public String vipTypeName;
    }

    public static class AutoRenew implements Serializable {
        public String doPayTime;
        public String productName;
    }
}
