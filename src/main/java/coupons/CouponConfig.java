/*
 * Keeps a set of fixed interface-code strings as private constants and returns some of them
 * through getters on one shared instance. CouponManager joins the cashier, vip and primary codes
 * into one request. It also uses the codes as keys of its coupon map and of the stored preference
 * entries.
 */
package coupons;

public final class CouponConfig {

    /**
     * This is the only instance, and the getters are instance methods over static values.
     */
    public static final CouponConfig INSTANCE = new CouponConfig();

    private static final String primaryKey = "9ac8b0ac0367f83e";
    private static final String secondaryKey = "9f5ce5472d1abf5b";
    private static final String tertiaryKey = "9f2d1b482cd79a40";
    private static final String quaternaryKey = "be2fd1b2ba748d5a";
    private static final String signKey = "8d7ac090f2bb4cea";
    private static final String cashierKey = "95685a5af5858cc0";
    private static final String vipKey = "b59420ac6c59aa9a";
    private static final String fallbackKey = "aaf90089c88126ba";

    // private constructor to prevent outside instantiation
    private CouponConfig() {
    }

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final String getCashierKey() {
        return cashierKey;
    }

    public final String getVipKey() {
        return vipKey;
    }

    public final String getFallbackKey() {
        return fallbackKey;
    }

    public final String getSecondaryKey() {
        return secondaryKey;
    }
}
