package app.dispatch;

/**
 * Clock backed by {@link System#nanoTime()}.
 */
public final class NanoClock extends Clock {
    /**
     * Shared instance. The private constructor keeps it the only one.
     */
    public static final NanoClock INSTANCE = new NanoClock();

    /**
     * @return nanosecond precise timestamp. Monotonic. NOT related to wall clock time.
     */
    @Override
    public long nanoTime() {
        return System.nanoTime();
    }

    private NanoClock() {
    }
}
