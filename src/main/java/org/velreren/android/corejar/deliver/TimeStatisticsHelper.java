/*
 * Measures task durations in a process-wide concurrent map that stores longs as strings.
 * onTaskStart stores the current time under the tag. onTaskFinish reads that time, computes the
 * elapsed milliseconds, and stores the result under tag + "_SAVED", where getSavedRecord reads it.
 * The start entry is left in place after finishing, so finishing twice measures twice from the
 * same start, and removeRecord clears both entries.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.logging.Logger2;

public class TimeStatisticsHelper {
    public static final String TAG = TimeStatisticsHelper.class.getName();

    public static class RecordNotFoundException extends Exception {
        private static final long serialVersionUID = -5726786722348035953L;

        public RecordNotFoundException(String msg) {
            super(msg);
        }
    }

    private static final String SAVED = "_SAVED";

    private TimeStatisticsHelper() {
        // Block initialization
    }

    private static ConcurrentMap<String, String> sCurrentStatistics = new ConcurrentHashMap<String, String>();

    public static long getLongRecord(String tag) throws RecordNotFoundException {
        String record = sCurrentStatistics.get(tag);
        // A missing or empty value throws RecordNotFoundException, and a non-numeric value throws
        // NumberFormatException from parseLong.
        if (!StringUtils2.isEmpty(record)) {
            return Long.parseLong(record);
        }
        throw new RecordNotFoundException("Cann't found record with tag: " + tag);
    }

    public static long getSavedRecord(String tag) {
        // -1 means no duration has been saved for this tag.
        long duration = -1;
        try {
            duration = getLongRecord(tag + SAVED);
        } catch (RecordNotFoundException e) {
        }

        return duration;
    }

    public static long onTaskFinish(String statisticTag) {
        long finish = System.currentTimeMillis();
        long start = -1;
        try {
            start = getLongRecord(statisticTag);
        } catch (RecordNotFoundException e) {
            // Without a prior onTaskStart, this returns -1 and saves nothing.
            return start;
        }
        // For example, start 1000 and finish 1250 give 250, which is saved under "tag_SAVED". A
        // clock that moved backwards gives a negative value, which is clamped to 0.
        long duration = finish - start;
        if (duration < 0) {
            duration = 0;
        }
        saveRecord(statisticTag, duration);
        return duration;
    }

    public static void onTaskStart(String statisticTag) {
        long start = System.currentTimeMillis();
        putLongRecord(statisticTag, start);
        if (Logger2.isDebug()) {
            Logger2.info(TAG, statisticTag + ">>>start = " + start);
        }
    }

    public static void putLongRecord(String tag, long record) {
        sCurrentStatistics.put(tag, String.valueOf(record));
    }

    public static void removeRecord(String tag) {
        sCurrentStatistics.remove(tag);
        // Both the start time and the saved duration are removed.
        sCurrentStatistics.remove(tag + SAVED);
    }

    private static void saveRecord(String tag, long duration) {
        putLongRecord(tag + SAVED, duration);
    }
}
