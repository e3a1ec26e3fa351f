/*
 * Keeps the most recent log lines in a singleton, bounded to seven entries and about 20,480
 * characters. The static logInfo, logFormat and log methods only forward to Logger2 and never add
 * to the buffer. A single lock guards the entry list, the size counter and the date formatter.
 */
package app.account3;

import app.logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Logger的封装类，该类将保存最近的几个Log信息
 */
public class LogBuffer {

    private static volatile LogBuffer instance;

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Oldest entry first; new entries are added at the tail.
     */
    private final LinkedList<String> entries = new LinkedList<>();
    /**
     * SimpleDateFormat is not thread-safe, so it is only used while the lock is held.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("(HH:mm:ss)");
    /**
     * Total character count of all entries, kept in step with every add and eviction.
     */
    private int size;

    private LogBuffer() {
    }

    public static void logInfo(String TAG, String msg) {
        Logger2.info(TAG, msg);
    }

    public static void logFormat(String TAG, String msg, Object... args) {
        Logger2.logFormat(TAG, msg, args);
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen.
     */
    public static LogBuffer getInstance() {
        if (instance == null) {
            synchronized (LogBuffer.class) {
                if (instance == null) {
                    instance = new LogBuffer();
                }
            }
        }

        return instance;
    }

    public void append(String logInfo) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Evicts the oldest entries until fewer than seven remain and the size is under 20480
            // characters, then adds the new one. The result is at most seven entries, and the size
            // may exceed 20480 by the new entry's length. For example, seven entries become six,
            // then seven again.
            while (entries.size() >= 7 || size >= 20 * 1024) {
                String old = entries.poll();
                size -= old.length();
            }
            // Each entry is prefixed with a "(HH:mm:ss)" timestamp, whose length counts toward
            // size.
            String entry = dateFormat.format(new Date()) + logInfo;
            entries.offer(entry);
            size += entry.length();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies under the lock and reverses outside it, so the caller gets a newest-first list that
     * later appends don't affect.
     */
    public LinkedList<String> getEntries() {
        final ReentrantLock lock = this.lock;
        final LinkedList<String> sortedEntries = new LinkedList<>();
        lock.lock();
        try {
            sortedEntries.addAll(entries);
        } finally {
            lock.unlock();
        }

        Collections.reverse(sortedEntries);

        return sortedEntries;
    }

    public String dump() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Oldest first, in AbstractCollection.toString form: "[a, b]".
            return entries.toString();
        } finally {
            lock.unlock();
        }
    }

    /** Same as logInfo. */
    public static void log(String TAG, String msg) {
        logInfo(TAG, msg);
    }
}
