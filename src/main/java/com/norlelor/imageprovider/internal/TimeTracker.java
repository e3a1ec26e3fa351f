/*
 * Records timestamps for named tracking points under a String id, and logs the milliseconds
 * between two of them. Every public method except setEnabled and isEnabled does nothing unless
 * tracking is enabled. Points whose tracked flag is false are ignored. The outer map is
 * concurrent. Each id's inner HashMap is created and then written without locking.
 */
package com.norlelor.imageprovider.internal;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TimeTracker {
    public static final String ELAPSED_TIME_TAG = "elapsedTime";
    /**
     * volatile so that a change made through setEnabled on one thread is seen by all the others.
     */
    private static volatile boolean enabled = false;
    /**
     * Maps an id to its tracking points, and each point to the System.currentTimeMillis() value
     * when it was marked.
     */
    private static final ConcurrentHashMap<String, HashMap<TrackingPoint, Long>> timings = new ConcurrentHashMap<>();

    private static void reportError(Exception exception) {
    }

    /**
     * Any id that is not a String raises IllegalArgumentException. A null id raises
     * NullPointerException from getClass.
     */
    private static String checkUniqueId(Object uniqueId) {
        if (uniqueId instanceof String) {
            return (String) uniqueId;
        }
        throw new IllegalArgumentException("uniqueId must be string , uniqueId type = " + uniqueId.getClass().getSimpleName());
    }

    public static void remove(Object uniqueId) {
        if (enabled) {
            timings.remove(checkUniqueId(uniqueId));
        }
    }

    public static void clear() {
        if (enabled) {
            timings.clear();
        }
    }

    /**
     * Marking the same point twice for one id overwrites the earlier timestamp.
     */
    public static void markTime(Object uniqueId, TrackingPoint trackingPoint) {
        if (enabled && trackingPoint.tracked) {
            String id = checkUniqueId(uniqueId);
            long now = System.currentTimeMillis();
            HashMap<TrackingPoint, Long> timestamps = timings.get(id);
            // The first mark for an id creates its map. The map is put back after every mark.
            if (timestamps == null) {
                timestamps = new HashMap<>();
            }
            timestamps.put(trackingPoint, now);
            timings.put(id, timestamps);
        }
    }

    /**
     * Logs at debug level; the internal method logs at error level when isWarn is true.
     */
    public static void logElapsedTime(Object uniqueId, TrackingPoint sourcePoint, TrackingPoint destination, String tag) {
        logElapsedTimeInternal(false, uniqueId, sourcePoint, destination, tag);
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * A missing id, start point or end point creates an exception that goes to reportError.
     * reportError's body is empty, so nothing is logged or thrown for the miss.
     */
    public static void logElapsedTimeInternal(boolean isWarn, Object uniqueId, TrackingPoint sourcePoint, TrackingPoint destination, String tag) {
        if (enabled && sourcePoint.tracked && destination.tracked) {
            Exception exception;
            String id = checkUniqueId(uniqueId);
            HashMap<TrackingPoint, Long> timestamps = timings.get(id);
            if (timestamps == null) {
                exception = new IllegalArgumentException("there is no any tracking point with uniqueId = " + uniqueId);
            } else {
                Long startTime = timestamps.get(sourcePoint);
                if (startTime == null) {
                    exception = new IllegalArgumentException("there is no " + sourcePoint + " tracking time with uniqueId = " + uniqueId);
                } else {
                    Long endTime = timestamps.get(destination);
                    if (endTime == null) {
                        exception = new IllegalArgumentException("there is no +" + endTime + " tracking time with uniqueId = " + uniqueId);
                    } else {
                        // For example, a start at 1000 and an end at 1250 log "tag, cast time =
                        // 250   , id=...".
                        String msg = tag + ", cast time = " + (endTime - startTime) + "   , id=" + uniqueId;
                        if (isWarn) {
                            Log.e(ELAPSED_TIME_TAG, msg);
                        } else {
                            Log.d(ELAPSED_TIME_TAG, msg);
                        }
                        // A destination that ends tracking removes all timings for the id, so
                        // later lookups of that id miss.
                        if (destination.endsTracking) {
                            remove(uniqueId);
                        }
                        return;
                    }
                }
            }
            reportError(exception);
            return;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
