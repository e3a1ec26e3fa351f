package huawei.check;

/**
 * Checks for the vendor's wireless network kit, which the player may use to ask for a better
 * link. The kit is present only when its client classes are on the class path; this build
 * ships without them.
 */
public final class HuaweiUtil {

    private static final String WIRELESS_KIT_CLASS = "com.huawei.hms.wireless.WirelessClient";

    private static volatile Boolean wirelessKit;

    private HuaweiUtil() {
    }

    public static boolean isHuaweiWirelessKitEnabled() {
        Boolean cached = wirelessKit;
        if (cached == null) {
            boolean found;
            try {
                Class.forName(WIRELESS_KIT_CLASS);
                found = true;
            } catch (ClassNotFoundException | LinkageError e) {
                found = false;
            }
            cached = found;
            wirelessKit = cached;
        }
        return cached;
    }
}
