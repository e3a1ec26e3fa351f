package org.velreren.video.module.plugincenter.exbean;

import java.util.Locale;

import app.logging.Logger2;

/**
 * The plugin center's log, written through the app's Logger2.
 */
public final class PluginLog {

    private PluginLog() {
    }

    public static void logError(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    /** A String.format message; a bad format is logged as it stands. */
    public static void logFormat(String tag, String format, Object... args) {
        String msg;
        try {
            msg = String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            msg = format;
        }
        Logger2.log(tag, msg);
    }
}
