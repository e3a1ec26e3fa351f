/*
 * Measures the time between marks of the same tag and keeps each cost in milliseconds in a shared
 * map. Later it sends all of them as one pingback from a background job. markEvent stores the
 * first mark of a tag in activeEvents, and each later mark writes the difference into eventCosts.
 * sendStartupQos reads eventCosts inside a posted job and then clears both maps, so marks made
 * after that start fresh. Separately, log appends a line to the file at logFilePath, but only when
 * that path is not empty.
 */
package org.velreren.android.coreplayer.bigcore;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import app.io.FileUtils;
import pingback.PingbackSender;
import app.log4.PlayerLog;

public class BigCoreTimeLogger {
    private static final String PLAY_SDK_LOADLIB = "PLAY_SDK_LOADLIB";
    private static final String TYPE_START = "begin";
    /**
     * Holds the first mark per tag, and entries stay until clearCaches, so every later mark of a
     * tag is measured from that first one rather than from the previous mark.
     */
    private static final Map<String, TimeEvent> activeEvents = new HashMap();
    /**
     * Maps each tag to its elapsed milliseconds as a decimal string; a repeated end mark
     * overwrites the earlier cost.
     */
    private static final ConcurrentHashMap<String, String> eventCosts = new ConcurrentHashMap();
    public static String logFilePath;

    static {
        // An empty path makes writeLog return at once, until a caller assigns a file path.
        logFilePath = "";
    }

    static void resetState() {
        // Used by the job posted in sendStartupQos to drop all marks and costs after a send
        // attempt.
        clearCaches();
    }

    // The first call for a tag records its start; a later call logs and stores the elapsed milliseconds.
    public static void markEvent(String tag) {
        TimeEvent timeEvent = new TimeEvent(tag);
        Map<String, TimeEvent> map = activeEvents;
        if (!map.containsKey(tag)) {
            PlayerLog.debug(tag, TYPE_START);
            map.put(tag, timeEvent);
            return;
        }
        TimeEvent last = map.get(tag);
        if (last != null) {
            // Converts nanoseconds to whole milliseconds by integer division, so 2,500,000 ns
            // gives 2 and anything under 1,000,000 ns gives 0.
            long cost = (timeEvent.nanoTime - last.nanoTime) / 1000000;
            PlayerLog.debug(tag, "end, " + cost);
            eventCosts.put(tag, String.valueOf(cost));
        }
    }

    /** Same as markEvent(tag). */
    public static void trace(String tag) {
        markEvent(tag);
    }

    private static void clearCaches() {
        activeEvents.clear();
        eventCosts.clear();
    }

    public static void sendStartupQos() {
        // The work runs in a job posted through JobManagerUtils, so the caller does not wait for
        // the send.
        JobManagerUtils.postRunnable(new Runnable() {
            public void run() {
                // eventCosts is read when the job runs, so costs recorded after the post but
                // before the run are included too.
                if (!CollectionUtils.isEmpty(BigCoreTimeLogger.eventCosts)) {
                    PlayerLog.debugArgs(BigCoreTimeLogger.PLAY_SDK_LOADLIB, "BigCoreLoadLogUtil", " send loadlib qos! ", BigCoreTimeLogger.eventCosts);
                    DLController.getInstance().prepare();
                    // The pingback carries every stored cost as parameters, plus the default
                    // parameters and t set to 9, with the 3000L argument and guaranteed delivery.
                    PingbackSender.create("player_stp", BigCoreTimeLogger.eventCosts, 3000L).setAddDefaultParams(true).addParam("t", "9").setGuaranteed(true).send();
                }
                // Clearing runs whether or not anything was sent, so each call ends with both maps
                // empty.
                BigCoreTimeLogger.resetState();
            }
        }, "sendStartupQos");
    }

    private static void writeLog(String suffix, boolean isPrefix) {
        if (!StringUtils2.isNotEmpty(logFilePath)) {
            return;
        }
        if (isPrefix) {
            // When isPrefix is set, prepends the current local time with millisecond precision
            // followed by a space.
            String suff2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Long.valueOf(System.currentTimeMillis()));
            StringBuilder sb = new StringBuilder();
            sb.append(suff2);
            sb.append(" ");
            sb.append(suffix);
            suff2 = sb.toString();
            suffix = suff2;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(suffix);
        sb2.append("\n");
        // Every entry ends with a newline, so each call adds exactly one line to the file.
        FileUtils.writeToFile(sb2.toString(), logFilePath, true);
    }

    public static void log(String content) {
        // Passes false, so content is written without the time prefix.
        writeLog(content, false);
    }

    /**
     * Records one mark: the monotonic nano time used for differences, plus the calling thread's id
     * and name, which appear only in toString.
     */
    private static class TimeEvent {
        public final long nanoTime;
        public final String tag;
        public final long threadId;
        public final String threadName;

        public TimeEvent(String tag) {
            this.tag = tag;
            this.nanoTime = System.nanoTime();
            Thread thread = Thread.currentThread();
            this.threadId = thread.getId();
            this.threadName = thread.getName();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Event{tag='");
            sb.append(this.tag);
            sb.append('\'');
            sb.append(", nanoTime=");
            sb.append(this.nanoTime);
            sb.append(", threadId=");
            sb.append(this.threadId);
            sb.append(", threadName='");
            sb.append(this.threadName);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
