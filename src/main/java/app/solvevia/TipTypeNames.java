/*
 * Turns an integer tip type code into a readable constant-style name. Codes 1 to 17 each have
 * their own name, and any other value gets a single fallback string.
 */
package app.solvevia;

/**
 * Maps tip type codes to their names.
 */
public class TipTypeNames {

    /**
     * A pure static lookup that holds no state, so it is the same on every call.
     */
    public static String getTipTypeName(int type) {
        switch (type) {
            case 17:
                return "TYPE_SHOW_SKIP_VIP";
            case 16:
                return "TYPE_SHOW_LOGIN_AND_USE_COUPON";
            case 15:
                return "TYPE_SHOW_UNLOGIN_AND_USE_COUPON";
            case 14:
                return "TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1";
            case 13:
                return "TYP_SHOW_UNLOGIN_TIPS_TYPE_1";
            case 12:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2";
            case 11:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2";
            case 10:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_2";
            case 9:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3";
            case 8:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3";
            case 7:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_3";
            case 6:
                return "TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON";
            case 5:
                return "TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO";
            case 4:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIDEO";
            case 3:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIP";
            case 2:
                return "TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO";
            case 1:
                return "TYPE_SHOW_UNLOGIN_AND_BUY_VIP";
            // Zero, negative codes and codes above 17 all return "TYPE_ERROE".
            default:
                return "TYPE_ERROE";
        }
    }
}
