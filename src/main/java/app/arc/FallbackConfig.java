/*
 * Shared single instance whose enabled check always returns false.
 */
package app.arc;

public class FallbackConfig {

    private static final FallbackConfig INSTANCE = new FallbackConfig();

    public static FallbackConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
