package paymapper;

import android.text.TextUtils;

/**
 * VIP type codes of the cashier: "1" gold, "4" diamond, "16" student, "58" platinum (the codes
 * VipInfoUtils names), found from a product id, a type name or a cashier type.
 */
public final class PayTypeMapper {

    /** The gold VIP code, used where nothing else is known. */
    public static final String GOLD = "1";

    private PayTypeMapper() {
    }

    /**
     * The VIP type of a product id the app knows; gold for any other.
     */
    public static String getVipTypeByPid(String pid) {
        if (pid == null) {
            return GOLD;
        }
        switch (pid) {
            case PayProductMapper.PID_UPGRADE_DIAMOND:
            case PayProductMapper.PID_PLATINUM_TO_DIAMOND:
                return "4";
            case PayProductMapper.PID_GOLD_TO_PLATINUM:
                return "58";
            default:
                return GOLD;
        }
    }

    /**
     * The code of a type name ("gold", "diamond", "student", "platinum", any case); a name that
     * already is a code is returned as it is, anything else gives gold.
     */
    public static String getVipTypeCode(String vipType) {
        if (TextUtils.isEmpty(vipType)) {
            return GOLD;
        }
        switch (vipType.toLowerCase(java.util.Locale.ROOT)) {
            case "gold":
                return GOLD;
            case "diamond":
                return "4";
            case "student":
                return "16";
            case "platinum":
                return "58";
            default:
                return TextUtils.isDigitsOnly(vipType) ? vipType : GOLD;
        }
    }

    /**
     * The code of a cashier type, which names the VIP type as getVipTypeCode reads it.
     */
    public static String getVipTypeByCashierType(String cashierType) {
        return getVipTypeCode(cashierType);
    }
}
