package com.velreren.video.iv.linerect.layout;

import android.os.Trace;
import android.util.Log;

/**
 * Debug log and trace sections of the line-rect layout (the layout manager, block layouts and
 * tile views). Debug lines are written only when the "LineRect" tag is loggable at DEBUG level.
 */
public final class LineRectLog {

    private static final String TAG = "LineRect";

    /**
     * A layout step that takes at least this long is logged as a warning.
     */
    private static final int SLOW_THRESHOLD_MS = 16;

    private static volatile Tracer tracer = new NoOpTracer();

    private LineRectLog() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Milliseconds from which a layout step counts as slow.
     */
    public static int getSlowThresholdMs() {
        return SLOW_THRESHOLD_MS;
    }

    public static Tracer getTracer() {
        return tracer;
    }

    /**
     * Null restores the tracer that records nothing.
     */
    public static void setTracer(Tracer newTracer) {
        tracer = newTracer == null ? new NoOpTracer() : newTracer;
    }

    /**
     * Marks the sections of a layout pass.
     */
    public interface Tracer {
        void beginSection(String name);

        void endSection();
    }

    /**
     * Records nothing; the default.
     */
    static final class NoOpTracer implements Tracer {
        @Override
        public void beginSection(String name) {
        }

        @Override
        public void endSection() {
        }
    }

    /**
     * Writes the sections to the system trace, so they show in systrace and Perfetto.
     */
    public static final class SystemTracer implements Tracer {
        @Override
        public void beginSection(String name) {
            Trace.beginSection(name);
        }

        @Override
        public void endSection() {
            Trace.endSection();
        }
    }
}
