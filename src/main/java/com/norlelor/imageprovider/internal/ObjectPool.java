/*
 * Recycles Task objects through a queue holding up to 20 of them: acquire takes a pooled object
 * or, when the queue is empty, asks the subclass's create for a new one.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.util.AppUtils;

import java.util.Queue;

abstract class ObjectPool<T extends Task>
{
    private static final int MAX_SIZE = 20;

    private final Queue<T> pool = AppUtils.createQueue(MAX_SIZE);

    abstract T create();

    public void release(T object)
    {
        // Once 20 objects are held, released ones are simply dropped.
        if (pool.size() < MAX_SIZE)
        {
            pool.offer(object);
        }
    }

    @SuppressWarnings("unchecked")
    T acquire()
    {
        T result = pool.poll();
        if (result == null)
        {
            result = create();
        }
        return result;
    }
}
