/*
 * Captures one tagged playback moment together with the thread that created it, plus an optional,
 * lazily created string map of extra details.
 */
package app.tallara;

import java.util.HashMap;
import java.util.Map;

public class PlayEvent {

    public final String tag;
    public final long nanoTime;
    public final long timeMillis;
    public final long threadId;
    public final String threadName;
    public Map<String, String> extras = null;

    /**
     * Both clocks are read at construction. Cost code subtracts nanoTime values, while timeMillis
     * is wall-clock time.
     */
    public PlayEvent(String tag) {
        this.tag = tag;
        nanoTime = System.nanoTime();
        timeMillis = System.currentTimeMillis();
        Thread ct = Thread.currentThread();
        threadId = ct.getId();
        threadName = ct.getName();
    }

    /**
     * Uses the caller's nanoTime, but wall-clock time and thread still come from the moment of
     * construction.
     */
    public PlayEvent(String tag, long nanoTime) {
        this.tag = tag;
        this.nanoTime = nanoTime;
        timeMillis = System.currentTimeMillis();
        Thread ct = Thread.currentThread();
        threadId = ct.getId();
        threadName = ct.getName();
    }

    /**
     * The map is created on first put, so extras stays null until then. The HashMap is not
     * synchronised.
     */
    public void putExtra(String key, String value) {
        if (null == extras) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, value);
    }

    /**
     * Extras are not part of the text.
     */
    @Override
    public String toString() {
        return "Event{" +
                "tag='" + tag + '\'' +
                ", nanoTime=" + nanoTime +
                ", timeMillions=" + timeMillis +
                ", threadId=" + threadId +
                ", threadName='" + threadName + '\'' +
                '}';
    }
}
