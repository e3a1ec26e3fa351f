/*
 * Process-wide holder of the latest decor scale; IvDecorView feeds it through onScale and it
 * relays changes to registered listeners. Registration and updates are synchronized on the
 * instance, and listeners run inside that lock in the order they were added. getScale reads the
 * volatile field without locking.
 */
package com.galrivan.iv.ivcore.screen;

import java.util.ArrayList;
import java.util.List;

public class ScaleManager implements IVWindowAutoSpecManager.WindowScaleListener {
    private final List<ScaleManagerListener> listeners = new ArrayList<>();
    private volatile float scale = 1.0f;

    private ScaleManager() {
    }

    public static ScaleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public synchronized void onScale(Object target, float old, float neu) {
        float oldScale = scale;
        // Compares against the stored scale instead of the old argument; zero or negative scales
        // are never stored.
        if (oldScale != neu && neu > 0) {
            this.scale = neu;
            for (ScaleManagerListener listener : listeners) {
                listener.onScaleChanged(oldScale, neu);
            }
        }
    }

    public synchronized void addListener(ScaleManagerListener listener) {
        listeners.add(listener);
    }

    public float getScale() {
        return scale;
    }

    public synchronized void removeListener(ScaleManagerListener listener) {
        listeners.remove(listener);
    }

    public interface ScaleManagerListener {
        void onScaleChanged(float oldScale, float newScale);
    }

    /**
     * The holder class defers creating the singleton until first use, with thread safety coming
     * from class initialization.
     */
    private static class InstanceHolder {
        public static final ScaleManager INSTANCE = new ScaleManager();
    }
}
