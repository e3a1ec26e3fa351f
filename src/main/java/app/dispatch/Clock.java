package app.dispatch;

/**
 * Abstract source of nanosecond timestamps.
 */
public abstract class Clock {
    /**
     * NanoClock implements this with System.nanoTime.
     */
    public abstract long nanoTime();
}
