package tracker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks objects a card adapter hands out (view models, holders) with a label each, without
 * keeping them alive; used to find leaks in debug builds.
 */
public class ObjTracker {

    private final Map<Object, String> mTracked = new WeakHashMap<>();

    public synchronized void track(Object target, String label) {
        if (target != null) {
            mTracked.put(target, label);
        }
    }

    public synchronized void untrack(Object target) {
        if (target != null) {
            mTracked.remove(target);
        }
    }

    /**
     * How many tracked objects are still alive.
     */
    public synchronized int size() {
        return mTracked.size();
    }
}
