package org.velreren.context.constants;

/**
 * Build-wide values set at init: the channel key (mkey), the gray version, the share app id and
 * the ad and new-user switches of this build.
 */
public class AppConstants {

    /**
     * The channel key of this build, sent as mkey/app_k. InitHelper sets it from the product
     * config.
     */
    public static String param_mkey_phone = "";

    /**
     * The gray (seed) version of a test build; empty for a release build.
     */
    public static String KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = "";

    /**
     * The WeChat app id used for sharing and ad mini programs; empty when sharing is not set up.
     */
    public static String WEIXIN_SHARE_APP_ID = "";

    private static volatile boolean adFree;
    private static volatile boolean newUserAdFreeEnabled;
    private static volatile boolean newUserAlgorithmEnabled;

    /**
     * True for a build that plays no ads at all.
     */
    public static boolean isAdFree() {
        return adFree;
    }

    public static void setAdFree(boolean value) {
        adFree = value;
    }

    /**
     * True when new users watch without ads for their first three days.
     */
    public static boolean isNewUserAdFreeEnabled() {
        return newUserAdFreeEnabled;
    }

    public static void setNewUserAdFreeEnabled(boolean value) {
        newUserAdFreeEnabled = value;
    }

    /**
     * True when the qyid is computed locally by the new user algorithm instead of the id service.
     */
    public static boolean isNewUserAlgorithmEnabled() {
        return newUserAlgorithmEnabled;
    }

    public static void setNewUserAlgorithmEnabled(boolean value) {
        newUserAlgorithmEnabled = value;
    }
}
