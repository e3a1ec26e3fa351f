/*
 * Tracks image resources that are currently in use, keyed by id, through weak references, so the
 * map never keeps a resource alive by itself. activate stores a reference registered with a shared
 * reference queue, get returns the referent or drops an entry whose referent was collected, and
 * deactivate removes and clears an entry. A background task started in the constructor blocks on
 * that queue and, each time the collector enqueues a reference, removes that reference's key from
 * the map. Map access is synchronized on the instance, while shutdown sets a volatile flag that
 * the cleanup loop checks between dequeues.
 */
package com.norlelor.imageprovider.internal;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.ImageLog;

public final class ActiveResources
{
    public static final String TAG = "ImageProvider/ActiveResources";

    /**
     * Guarded by the instance monitor; every read and write happens inside a synchronized method.
     */
    private final Map<String, ActiveReference> resources = new HashMap<String, ActiveReference>();

    /**
     * Receives each ActiveReference once its resource is garbage collected; references cleared
     * through release() are not enqueued by that clear.
     */
    private final ReferenceQueue<ImageResource> queue = new ReferenceQueue<ImageResource>();

    private final Executor cleaner;

    private volatile boolean closed;

    public ActiveResources()
    {
        this(Executors.newSingleThreadExecutor(new CleanThreadFactory()));
    }

    /**
     * Starts the cleanup loop at once; it runs until closed, so it holds one executor thread for
     * the life of the object.
     */
    ActiveResources(Executor executor)
    {
        this.cleaner = executor;
        cleaner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                runCleanup();
            }
        });
    }

    /**
     * queue.remove() blocks until a reference is enqueued, so the closed flag is rechecked only
     * after a dequeue or an interrupt.
     */
    void runCleanup()
    {
        while (!closed)
        {
            try
            {
                ActiveReference activeReference = (ActiveReference)queue.remove();
                removeReference(activeReference);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt status instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized ImageResource get(String id)
    {
        ActiveReference activeReference = resources.get(id);
        if (activeReference == null)
        {
            return null;
        }

        // An entry can still be present with a collected referent when the queue thread has not
        // handled it yet; such an entry is removed here and null is returned.
        ImageResource result = activeReference.get();
        if (result == null)
        {

            removeReference(activeReference);
        }
        else if (ImageLog.isEnabled())
        {
            ImageLog.info(TAG, "get: find active resource , key = " + id + " , count =" + resources.size());
        }
        return result;
    }

    public synchronized void activate(String id, ImageResource resource)
    {
        // Only non-null resources that report isUseInBitmap are tracked; any other resource is
        // ignored without logging.
        if (resource == null || !resource.isUseInBitmap())
        {
            return;
        }
        ActiveReference toPut = new ActiveReference(id, resource, queue);
        ActiveReference removed = resources.put(id, toPut);

        if (ImageLog.isEnabled())
        {
            ImageLog.info(TAG, "active: put into resource , key = " + id + " , count =" + resources.size());
        }

        // A reference replaced under the same id is cleared, so its referent is no longer
        // reachable through it.
        if (removed != null)
        {
            removed.release();
        }
    }

    public synchronized void deactivate(String id)
    {
        ActiveReference removed = resources.remove(id);
        if (ImageLog.isEnabled())
        {
            ImageLog.info(TAG, "deactivate: remove resource , key = " + id + " , count =" + resources.size());
        }
        if (removed != null)
        {
            removed.release();
        }
    }

    /**
     * Removes by key alone, so whatever entry is currently mapped under that key is dropped.
     */
    private synchronized void removeReference(ActiveReference activeReference)
    {
        resources.remove(activeReference.key);
        if (ImageLog.isEnabled())
        {
            ImageLog.info(TAG, "cleanupActiveReference: clean refer , key = " + activeReference.key + " , count =" + resources.size());
        }
    }

    /**
     * An injected Executor that is not an ExecutorService is left running; only the flag is set.
     */
    public void shutdown()
    {
        closed = true;
        if (cleaner instanceof ExecutorService)
        {
            ((ExecutorService)cleaner).shutdown();
        }
    }

    static final class ActiveReference extends WeakReference<ImageResource>
    {
        final String key;

        /**
         * Copied from the resource at construction, so it stays readable after the referent is
         * cleared.
         */
        final boolean cacheable;

        ActiveReference(String key, ImageResource r, ReferenceQueue<ImageResource> queue)
        {
            super(r, queue);
            this.key = key;
            this.cacheable = r.isCacheable();
        }

        /**
         * clear() drops the referent without enqueuing it, so the cleanup loop never receives a
         * released reference.
         */
        void release()
        {
            if (ImageLog.isEnabled())
                ImageLog.info(TAG, "clear reference resource, key =" + this.key);
            clear();
        }
    }

    private static class CleanThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            return new Thread(new PriorityRunnable(this, runnable), "clean-active-resources");
        }
    }

    private static class PriorityRunnable implements Runnable
    {
        private final CleanThreadFactory factory;

        private final Runnable task;

        PriorityRunnable(CleanThreadFactory factory, Runnable runnable)
        {
            this.factory = factory;
            this.task = runnable;
        }

        @Override
        public void run()
        {
            // Every task on this factory's threads runs at the lowest Android thread priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            task.run();
        }
    }
}
