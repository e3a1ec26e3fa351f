/*
 * Keeps a registry of IActionFinder instances keyed by an integer finder code, and resolves action
 * ids through them. A lookup either asks the finder for one code directly, or asks each registered
 * finder in turn until one returns an action.
 */
package org.velreren.basecard.v3.action;

import android.util.SparseArray;

import java.util.concurrent.locks.ReentrantLock;

import app.logging.Logger2;

public class GlobalActionFinder {
    public static final int PAOPAO = 0;
    public static final int APP = 1;
    public static final int PLAYER = 2; // 播放页
    public static final int COMMENT = 3;

    private static final ReentrantLock cacheFinderLock = new ReentrantLock();
    private static final SparseArray<IActionFinder> CACHE_FINDER = new SparseArray<>(3);

    /**
     * Walks the finders in SparseArray index order, which is ascending key order, and returns the
     * first non-null action. Returns null when none matches or nothing is registered.
     */
    public static IAction getAction(int action) {
        IAction iAction = null;
        int size = CACHE_FINDER.size();
        for (int i = 0; i < size; i++) {
            IActionFinder iActionFinder = CACHE_FINDER.valueAt(i);
            iAction = (iActionFinder != null ? iActionFinder.findAction(action) : null);
            if (iAction != null) {
                break;
            }
        }
        return iAction;
    }

    public static IAction getAction(int findActionCode, int action) {
        IActionFinder iActionFinder = CACHE_FINDER.get(findActionCode);
        return (iActionFinder == null ? null : iActionFinder.findAction(action));
    }

    /**
     * A null finder is ignored. Registering a code that already exists replaces its finder.
     */
    public static void registerActionFinder(int findActionCode, IActionFinder actionFinder) {
        if (actionFinder == null) {
            return;
        }
        cacheFinderLock.lock();
        try {
            CACHE_FINDER.put(findActionCode, actionFinder);
        } catch (Exception ex) {
            if (Logger2.isDebug()) {
                ex.printStackTrace();
            }
        } finally {
            cacheFinderLock.unlock();
        }
    }

    /**
     * Removing a code that is not registered leaves the registry unchanged.
     */
    public static void unregisterActionFinder(int findActionCode) {
        CACHE_FINDER.remove(findActionCode);
    }
}
