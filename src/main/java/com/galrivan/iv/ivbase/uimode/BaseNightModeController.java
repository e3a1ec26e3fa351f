/*
 * Keeps the listener list shared by the night-mode controllers and delivers change events to it
 * when a subclass calls notifyListeners with the old and new night state. Null listeners are
 * ignored, and a listener added twice is held and notified twice.
 */
package com.galrivan.iv.ivbase.uimode;

import com.galrivan.iv.ivbase.uimode.NightMode.NightModeController;
import com.galrivan.iv.ivbase.uimode.NightMode.NightModeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BaseNightModeController implements NightModeController {
    private final List<NightModeListener> listeners =
            new CopyOnWriteArrayList<>();

    @Override
    public final void removeListener(NightModeListener listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public final void addListener(NightModeListener listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public boolean isDispatching() {
        return false;
    }

    /**
     * Runs on the caller's thread while holding the list lock, so add and remove calls from other
     * threads wait until every listener has returned.
     */
    protected void notifyListeners(boolean isOldNight, boolean isNight) {
        synchronized (listeners) {
            for (NightModeListener listener : listeners) {
                listener.onNightModeChanged(this, isOldNight, isNight);
            }
        }
    }
}
