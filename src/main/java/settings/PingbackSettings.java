package settings;

import params.PingbackContext;

/**
 * Switches of the pingback library. Reporting and logging are global, set by the initializer of
 * the default business; each manager also keeps a settings object for its own context. The
 * switch of the shared instance turns the library's optional behaviour on or off.
 */
public class PingbackSettings {

    private static volatile boolean reportEnabled = true;
    private static volatile boolean logEnabled;
    private static final PingbackSettings INSTANCE = new PingbackSettings(null);

    private final PingbackContext context;
    private volatile boolean switchOn = true;

    public PingbackSettings(PingbackContext context) {
        this.context = context;
    }

    /** The settings shared by every manager. */
    public static PingbackSettings getInstance() {
        return INSTANCE;
    }

    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public void setSwitch(boolean on) {
        this.switchOn = on;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    /** The parameter context of the manager these settings belong to; null for the shared one. */
    public PingbackContext getContext() {
        return context;
    }
}
