package benefit;

/**
 * What the permission checkers assume when no passport adapter is set: a user who is not logged
 * in and holds no VIP type.
 */
public final class BenefitDefaults {

    private BenefitDefaults() {
    }

    /** Comma separated VIP types of the default user: none. */
    public static String getDefaultVipTypes() {
        return "";
    }

    public static boolean isDefaultLogin() {
        return false;
    }
}
