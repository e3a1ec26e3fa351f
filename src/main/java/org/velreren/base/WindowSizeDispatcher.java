/*
 * A process-wide singleton with two listener lists. notifyListeners serves the foldable change
 * path of the base activity and fragment, and notifyFragmentListeners serves their non-foldable
 * configuration path. Each passes the configuration and size type to every listener in list order.
 */
package org.velreren.base;

import android.content.res.Configuration;

import java.util.List;

import org.velreren.screentools.WindowSizeType;
import screen.size.ConfigChangeListener;

public class WindowSizeDispatcher {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static WindowSizeDispatcher instance;

    public static WindowSizeDispatcher getInstance() {
        if (instance == null) {
            synchronized (WindowSizeDispatcher.class) {
                if (instance == null) {
                    instance = new WindowSizeDispatcher();
                }
            }
        }
        return instance;
    }

    private List<ConfigChangeListener> listeners;
    private List<ConfigChangeListener> fragmentListeners;

    protected void notifyListeners(Configuration configuration, WindowSizeType windowSizeType) {
        // A null or empty list means no listener is called.
        if (listeners == null) {
            return;
        }
        if (listeners.size() == 0) {
            return;
        }
        for (ConfigChangeListener listener : listeners) {
            listener.onConfigOrWindowChange(configuration, windowSizeType);
        }
    }

    protected void notifyFragmentListeners(Configuration configuration, WindowSizeType windowSizeType) {
        if (fragmentListeners == null) {
            return;
        }
        if (fragmentListeners.size() == 0) {
            return;
        }
        for (ConfigChangeListener listener : fragmentListeners) {
            listener.onConfigOrWindowChange(configuration, windowSizeType);
        }
    }


}
