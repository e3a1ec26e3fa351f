package common;

/**
 * Whether a web page's login request hands the passport module the application context for the
 * lite login page (on), or leaves the context to the module (off). On unless the host turns it
 * off.
 */
public final class LiteLoginSwitch {

    private static volatile boolean useAppContext = true;

    private LiteLoginSwitch() {
    }

    public static boolean useAppContext() {
        return useAppContext;
    }

    public static void setUseAppContext(boolean use) {
        useAppContext = use;
    }
}
