package com.norlelor.download.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests whose download is running, so an equal request can wait for the running one
 * instead of downloading the same file again.
 * Requests are compared with equals.
 */
public class RunningTaskRegistry {
    private final List<Object> mRunning = new ArrayList<>();

    public synchronized void register(Object request) {
        if (request != null && !containsInstance(request)) {
            mRunning.add(request);
        }
    }

    public synchronized void unregister(Object request) {
        for (int i = mRunning.size() - 1; i >= 0; i--) {
            if (mRunning.get(i) == request) {
                mRunning.remove(i);
            }
        }
    }

    /**
     * A running request equal to the given one (not the same instance), or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <R> R findSameRequest(R request) {
        if (request == null) {
            return null;
        }
        for (Object running : mRunning) {
            if (running != request && running.equals(request)) {
                return (R) running;
            }
        }
        return null;
    }

    public synchronized int size() {
        return mRunning.size();
    }

    private boolean containsInstance(Object request) {
        for (Object running : mRunning) {
            if (running == request) {
                return true;
            }
        }
        return false;
    }
}
