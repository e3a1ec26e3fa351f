package com.norvabex.ads.internal.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's record of its own failures and of the apps installed while it runs: kept in memory
 * (the latest 50) and written to the SDK log by flush. start marks the SDK as running.
 */
public final class ExceptionReporter {

    private static final int MAX_RECORDS = 50;
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private final List<String> records = new ArrayList<>();
    private volatile boolean started;

    private ExceptionReporter() {
    }

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void report(String where, Throwable e) {
        add(where + ": " + (e == null ? "" : e.toString()));
    }

    public void notifyPackageInstalled(String packageName) {
        add("installed: " + packageName);
    }

    private void add(String record) {
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }
    }

    /** Writes the records to the SDK log and clears them. */
    public void flush() {
        List<String> copy;
        synchronized (records) {
            copy = new ArrayList<>(records);
            records.clear();
        }
        for (String record : copy) {
            Logger.log("exception reporter: ", record);
        }
    }
}
