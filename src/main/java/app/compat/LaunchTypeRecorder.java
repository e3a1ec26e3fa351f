package app.compat;

import org.velreren.context.QyContext;

/**
 * Keeps the type of the latest launch (6 is a hot start) where the rest of the app reads it,
 * leaving the saved launch source as it is.
 */
public final class LaunchTypeRecorder {

    private LaunchTypeRecorder() {
    }

    public static void record(int type) {
        QyContext.saveLaunchType(type, QyContext.getInitSourceParams(QyContext.getAppContext()));
    }
}
