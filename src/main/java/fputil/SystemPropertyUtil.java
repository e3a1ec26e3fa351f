package fputil;

/**
 * Checks on the stored fingerprint of the fingerprint code: whether a value is there and whether
 * the fingerprint has run out.
 */
public final class SystemPropertyUtil {

    /** Below this an absolute time is taken to be in seconds (10^11 s is far in the future). */
    private static final long SECONDS_LIMIT = 100_000_000_000L;

    private SystemPropertyUtil() {
    }

    /** True for a value that is neither null nor "". */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * Whether the fingerprint counts as run out marginMs before it really does: when its expiry
     * time (expTime, absolute, ms or s) is reached, or when ttl (a duration in ms) has passed since
     * lastGetTime (ms). A value that is missing or not a number is left out; with neither bound
     * known the fingerprint does not count as run out.
     */
    public static boolean isExpired(String ttl, String expTime, long lastGetTime, long marginMs) {
        long now = System.currentTimeMillis() + marginMs;
        long expireAt = parse(expTime);
        if (expireAt > 0) {
            if (expireAt < SECONDS_LIMIT) {
                expireAt *= 1000L;
            }
            if (now >= expireAt) {
                return true;
            }
        }
        long ttlMs = parse(ttl);
        return ttlMs > 0 && lastGetTime > 0 && now >= lastGetTime + ttlMs;
    }

    private static long parse(String value) {
        if (value == null || value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
