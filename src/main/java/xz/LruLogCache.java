package xz;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The latest log lines in memory, at most maxLines of them; the oldest line goes first when the
 * cache is full. toString gives the lines in order, one per line.
 */
public class LruLogCache {

    private final int maxLines;
    private final ArrayDeque<String> lines = new ArrayDeque<>();

    public LruLogCache(int maxLines) {
        this.maxLines = Math.max(1, maxLines);
    }

    /**
     * Adds "time level/tag: text".
     */
    public synchronized void add(String tag, String level, String text) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " " + level + "/" + tag + ": " + text);
        while (lines.size() > maxLines) {
            lines.removeFirst();
        }
    }

    /**
     * Same as {@link #add(String, String, String)}.
     */
    public void append(String tag, String level, String text) {
        add(tag, level, text);
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
