package com.norlelor.imageprovider.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects dispatchable items and runs them together in a single work item posted to the UI thread.
 */
public class MainThreadDispatcher {
    /**
     * Created lazily; getInstance is synchronized so only one instance is ever built.
     */
    private static MainThreadDispatcher instance;

    /** Executes the main thread dispatch operation, all dispatchables are run in the same work item */
    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            assertMainThread();
            // execute must not call add or remove, since that would change pending while it is
            // being iterated. Iteration order is that of the HashSet.
            for (Iterator<Dispatchable> iterator = pending.iterator(); iterator.hasNext();) {
                Dispatchable item = iterator.next();
                item.execute();
            }
            // Clearing after the loop lets the next add see size 1 and post a new run.
            pending.clear();
        }
    };

    /** Manages all of the pending items to dispatch */
    private final Set<Dispatchable> pending = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Interface required by all objects to be handled by the MainThreadDispatcher
     */
    public interface Dispatchable {
        void execute();
    }

    public static synchronized MainThreadDispatcher getInstance() {
        if (instance == null) {
            instance = new MainThreadDispatcher();
        }
        return instance;
    }

    /**
     * Registers the given {@link MainThreadDispatcher.Dispatchable} to be run on the UI thread.
     */
    public void add(Dispatchable request) {
        assertMainThread();
        // An item that is already pending is ignored, so it runs only once per batch.
        boolean added = pending.add(request);
        if (added == false) {
            return;
        }

        // Only start handling when is the first new request
        if (pending.size() == 1) {
            handler.post(dispatchRunnable);
        }
    }

    /**
     * Deregisters the given {@link MainThreadDispatcher.Dispatchable} from the handler
     *
     * @param request The dispatchable to remove from handler
     */
    public void remove(Dispatchable request) {
        // Removing an item before the posted run keeps it from executing; the other pending items
        // still run.
        assertMainThread();
        pending.remove(request);
    }

    /**
     * Every access to pending is checked here, because the HashSet is not synchronized and is only
     * ever touched on the main thread.
     */
    private static void assertMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("must be ui thread");
        }
    }
}
