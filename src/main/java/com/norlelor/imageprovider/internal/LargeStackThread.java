/*
 * Thread subclass that passes a fixed stack size of 8 × 1024 = 8192 bytes to every Thread
 * constructor it calls, and names threads created without a name "Thread8K-" followed by a counter
 * starting at 0.
 */
package com.norlelor.imageprovider.internal;

/**
 * 定制个性化线程名称及StackSize为8k的线程类
 */
public class LargeStackThread extends Thread
{
    /**
     * Thread的栈大小, 单位：字节, 用作入参时此值可能被忽略
     */
    private static final long STACK_SIZE = 8 * 1024;

    private static int threadCount = 0;

    private static synchronized int nextId()
    {
        // Synchronized so threads built concurrently receive distinct numbers.
        return threadCount++;
    }

    public LargeStackThread()
    {
        super(null, null, "Thread8K-" + nextId(), STACK_SIZE);
    }

    public LargeStackThread(Runnable target)
    {
        super(null, target, "Thread8K-" + nextId(), STACK_SIZE);
    }

    public LargeStackThread(Runnable target, String name)
    {
        super(null, target, name, STACK_SIZE);
    }

    public LargeStackThread(String name)
    {
        super(null, null, name, STACK_SIZE);
    }
}
