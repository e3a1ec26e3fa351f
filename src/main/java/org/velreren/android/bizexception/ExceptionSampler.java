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

    /** Longest text kept in a report. */
    private static final int MAX_TEXT_LENGTH = 64;

    /**
     * A URL as it goes into an exception report: without its query and fragment, which carry
     * user and device parameters; "" for null.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }

    /**
     * A display text as it goes into an exception report: cut to a short prefix; "" for null.
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.length() <= MAX_TEXT_LENGTH ? text : text.substring(0, MAX_TEXT_LENGTH) + "...";
    }
}
