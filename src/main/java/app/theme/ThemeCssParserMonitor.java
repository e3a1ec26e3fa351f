/*
 * Single shared instance that forwards CSS containment results to ThemeCssListener subclasses in a
 * static list. notifyContained reaches listeners only when isContained is false, and logs an error
 * after each one. An exception from any listener stops the loop and goes to ClinicReporter instead
 * of reaching the caller.
 */
package app.theme;

import app.clinic.ClinicReporter;

import com.velreren.qyui.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class ThemeCssParserMonitor {
    public static final ThemeCssParserMonitor INSTANCE = new ThemeCssParserMonitor();
    private static final List<ThemeCssListener> listeners = new ArrayList<>();

    private ThemeCssParserMonitor() {
    }

    public abstract static class ThemeCssListener {
        public abstract void onContainedChanged(String name, boolean isContained);
    }

    public final void notifyContained(String name, boolean isContained) {
        try {
            for (ThemeCssListener listener : listeners) {
                // A true value is never forwarded or logged.
                if (!isContained) {
                    listener.onContainedChanged(name, isContained);
                    Logger2.error("ThemeCssParserMonitor", name + " is contained = ", isContained);
                }
            }
        } catch (Exception e) {
            ClinicReporter.INSTANCE.reportException("ThemeCssParserMonitor", e);
        }
    }
}
