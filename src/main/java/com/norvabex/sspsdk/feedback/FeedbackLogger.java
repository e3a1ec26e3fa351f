package com.norvabex.sspsdk.feedback;

import com.norvabex.sspsdk.constant.AdEvent2;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ad.info.AdInfo;
import app.logging.Logger2;

/**
 * The ssp's feedback log: a short record of what happened to the ads of this process (events
 * per ad, request results, HTTP results), kept in memory so that a user's feedback can carry it.
 * Only the latest {@link #MAX_LINES} lines are kept; {@link #flush()} writes them to the log and
 * starts anew.
 */
public final class FeedbackLogger {

    private static final String TAG = "ssp_feedback";
    static final int MAX_LINES = 200;

    private static final FeedbackLogger INSTANCE = new FeedbackLogger();

    private final ArrayDeque<String> lines = new ArrayDeque<>();

    private FeedbackLogger() {
    }

    public static FeedbackLogger getInstance() {
        return INSTANCE;
    }

    /** Records an event of an ad, with its extras if any. */
    public void record(AdInfo info, AdEvent2 event, Map<?, ?> extras) {
        add("ad:" + (info == null ? -1 : info.getPosition()) + " event:" + event
                + (extras == null || extras.isEmpty() ? "" : " " + extras));
    }

    /** Records an event that belongs to no ad (downloads), by its source key. */
    public void recordWithData(String source, AdEvent2 event, Map<?, ?> extras) {
        add("source:" + source + " event:" + event
                + (extras == null || extras.isEmpty() ? "" : " " + extras));
    }

    /** Records free text for the ad at a position. */
    public void log(int position, Object... parts) {
        StringBuilder sb = new StringBuilder("ad:").append(position);
        if (parts != null) {
            for (Object part : parts) {
                sb.append(' ').append(part);
            }
        }
        add(sb.toString());
    }

    /** Same as log (the reward ads' name). */
    public void record(int position, Object... parts) {
        log(position, parts);
    }

    /** Records an event of an ad with a text, e.g. the code and message of a failure. */
    public void reportEvent(AdInfo info, AdEvent2 event, String message) {
        add("ad:" + (info == null ? -1 : info.getPosition()) + " event:" + event
                + (message == null || message.isEmpty() ? "" : " " + message));
    }

    /** Records the result of an ad request. */
    public void logFeedback(String requestId, String extraInfo) {
        add("request:" + requestId + " " + extraInfo);
    }

    /** Records the result of one HTTP attempt of the ssp client. */
    public void logResult(Object request, int statusCode, long durationMs) {
        add("http:" + request + " code:" + statusCode + " time:" + durationMs);
    }

    /** The lines kept so far, oldest first. */
    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    /** Writes the kept lines to the log and empties the record. */
    public void flush() {
        List<String> copy;
        synchronized (this) {
            copy = new ArrayList<>(lines);
            lines.clear();
        }
        for (String line : copy) {
            Logger2.debug(TAG, line);
        }
    }

    private synchronized void add(String line) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " " + line);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }
}
