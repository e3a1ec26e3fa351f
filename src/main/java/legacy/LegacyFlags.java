/*
 * Keeps one static int shared by all callers; it starts at 0, so isEnabled stays false until
 * setFlag stores 1.
 */
package legacy;

public class LegacyFlags {
    private static int flag;

    /**
     * flag 为 1 时返回 true
     */
    @Deprecated
    public static boolean isEnabled() {
        return flag == 1;
    }

    @Deprecated
    public static void setFlag(int flag) {
        LegacyFlags.flag = flag;
    }
}
