package app.pay.vip;

/**
 * What a member cashier page asks the store for: the product (pid, vipType, amount), the coupon to
 * use, the flow codes (fc, fv) and the user's auth cookie. VipPayRequestFactory sends the fields
 * as they are; a field left null is sent as null.
 */
public class VipPayParams {
    /** App key of the calling client. */
    public String appKey;
    /** Request mode; the cashier page sends "1". */
    public String mode;
    public String pid;
    public String vipType;
    public String amount;
    /** Album the purchase was started from, if any. */
    public String aid;
    public String couponCode;
    /** "1" to apply couponCode. */
    public String useCoupon;
    public String authCookie;
    public String fc;
    public String fv;
    /** Auto-renewal choice as the store expects it. */
    public String payAutoRenew;
    public String selectedProductBundleCodes;
    /** Only "1" asks for the target member type. */
    public String targetVipType;
    /** Asks the store for products that upgrade to every member type. */
    public boolean targetToAllVip;
}
