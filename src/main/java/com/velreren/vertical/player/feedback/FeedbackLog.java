/*
 * Keeps an in-memory ring of the latest 30 log lines and forwards debug lines to a shared
 * FeedbackLogger. addLog and recordHistory append to the ring, and once it holds 30 lines each new
 * add drops the oldest. debug instead joins its message parts and hands them to LOGGER at level
 * "D".
 */
package com.velreren.vertical.player.feedback;

import debug.ExceptionUtils;

import java.util.LinkedList;

import logging.FeedbackLogger;

import com.velreren.baselib.utils.ReusableStringBuilder;
import com.velreren.baselib.utils.StringUtils;

public class FeedbackLog {

    private static LinkedList<String> logs = new FixSizeLinkedList<String>(30);

    public static final FeedbackLogger LOGGER = new FeedbackLogger();

    // Drops the oldest entry once the capacity is reached.
    private static class FixSizeLinkedList<T> extends LinkedList<T> {

        private static final long serialVersionUID = 3292612616231532364L;

        private int capacity;

        public FixSizeLinkedList(int capacity) {
            this.capacity = capacity;
        }

        /**
         * Synchronized so the size check and the removal of the oldest entry happen together. With
         * capacity 30, the 31st add first removes the first entry, leaving 30.
         */
        @Override
        public synchronized boolean add(T object) {
            if (size() + 1 > capacity)
                super.removeFirst();
            return super.add(object);
        }
    }

    public static void addLog(String content) {
        logs.add(content);
    }

    /**
     * Notes that a play of this tvid started, so the feedback report shows the recent plays.
     */
    public static void recordHistory(String tvid) {
        addLog(System.currentTimeMillis() + " play " + tvid);
    }

    /**
     * One builder per thread, so concurrent debug calls on different threads never share a buffer.
     */
    private static final ThreadLocal<ReusableStringBuilder> builderHolder = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        protected ReusableStringBuilder initialValue() {
            return new ReusableStringBuilder(128, "concateString");
        }
    };

    // Joins the non-null values into one string.
    private static String concat(Object... vals) {
        if (vals.length == 0)
            return "";
        // A single value is returned directly, so a lone null becomes the text "null" instead of
        // being skipped.
        if (vals.length == 1) {
            return String.valueOf(vals[0]);
        }
        StringBuilder result = builderHolder.get().obtain();
        for (Object val : vals) {
            if (val != null) {
                try {
                    result.append(String.valueOf(val));
                } catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        }
        return result.toString();
    }

    /**
     * Does nothing when the tag is empty or the varargs array itself is null; for example,
     * debug("Tag", "a", null, 3) logs "a3".
     */
    public static void debug(String tag, Object... msg) {
        if (!StringUtils.isEmpty(tag) && null != msg) {
            String message = concat(msg);
            LOGGER.log(tag, "D", message);
        }
    }
}
