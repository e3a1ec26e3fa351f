/*
 * Keeps one process-wide foreground flag, set by lifecycle ON_START and ON_STOP events, and pushes
 * every change to registered listeners. Listeners sit in a copy-on-write list, and add,
 * remove-by-tag and broadcast each run while holding that list's monitor, so they never
 * interleave. A newly added listener is told the current state at once.
 */
package com.velreren.video.qsrreceiver.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements LifecycleEventObserver {

    public static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground;

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(ForegroundListener listener) {
        synchronized (listeners) {
            // Removing before adding means a listener registered twice is kept once and moves to
            // the end of the notify order.
            listeners.remove(listener);
            listeners.add(listener);
            listener.onForegroundChanged(foreground);
        }
    }

    public void removeListenersByTag(String tag) {
        synchronized (listeners) {
            for (ForegroundListener listener : listeners) {
                String tag1 = listener.getTag();
                // Listeners with a null or empty tag are never removed here; removing while
                // looping is allowed because the copy-on-write iterator walks a snapshot.
                if (tag1 != null && tag1.length() > 0 && tag1.equals(tag)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public void setForeground(boolean foreground) {
        synchronized (listeners) {
            this.foreground = foreground;
            for (ForegroundListener listener : listeners) {
                listener.onForegroundChanged(foreground);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Lifecycle events other than ON_START and ON_STOP leave the flag unchanged.
        if (event == Lifecycle.Event.ON_START) {
            setForeground(true);
        } else if (event == Lifecycle.Event.ON_STOP) {
            setForeground(false);
        }
    }

    public interface ForegroundListener {

        default String getTag() {
            return null;
        }

        void onForegroundChanged(boolean foreground);

    }

}
