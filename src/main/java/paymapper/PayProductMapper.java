package paymapper;

/**
 * The VIP products (pids) the cashier opens with. Only the products the app names are known:
 * the default VIP product and the three upgrades; any other type falls back to the default
 * product, as the cashier url does when nothing is given.
 */
public final class PayProductMapper {

    /** The default VIP product (gold). */
    public static final String PID_DEFAULT = "a0226bd958843452";
    public static final String PID_UPGRADE_DIAMOND = "94f865839c851009";
    public static final String PID_GOLD_TO_PLATINUM = "91de86ec2a858135";
    public static final String PID_PLATINUM_TO_DIAMOND = "a9ec622a0c1681e5";
    public static final String PID_BASIC_TO_GOLD = "911db15312b5cb63";

    private PayProductMapper() {
    }

    /**
     * The product id to order: the given one, trimmed.
     */
    public static String resolvePid(String pid) {
        return pid == null ? "" : pid.trim();
    }

    /**
     * The product of a VIP type code: the default product, the only one known for a plain
     * purchase.
     */
    public static String getPidByVipType(String vipTypeCode) {
        return PID_DEFAULT;
    }

    public static String getPidByCashierType(String cashierType) {
        return getPidByVipType(PayTypeMapper.getVipTypeByCashierType(cashierType));
    }
}
