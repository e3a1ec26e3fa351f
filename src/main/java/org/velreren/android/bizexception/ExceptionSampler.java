package org.velreren.android.bizexception;

import com.google.gson.Gson;

import java.util.Random;

/**
 * Sampling and serialising of business exception reports.
 */
public final class ExceptionSampler {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static volatile BizExceptionCallback callback;

    private ExceptionSampler() {
    }

    /** Sets the callback that decides sampling; null goes back to drawing at random. */
    public static void init(BizExceptionCallback bizExceptionCallback) {
        callback = bizExceptionCallback;
    }

    /**
     * True for about seed out of every range calls: a seed of range or more is always sampled,
     * a seed of 0 or less, or a range of 0 or less, never. A set callback decides instead.
     */
    public static boolean isSampled(int seed, int range) {
        BizExceptionCallback cb = callback;
        if (cb != null) {
            return cb.isSampled(seed, range);
        }
        if (seed <= 0 || range <= 0) {
            return false;
        }
        if (seed >= range) {
            return true;
        }
        synchronized (RANDOM) {
            return RANDOM.nextInt(range) < seed;
        }
    }

    /** The object's fields as JSON, transient fields left out; "" for null. */
    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        return GSON.toJson(object);
    }
}
