/*
 * Works out, for each ResultCallback2 implementation class, which ThreadType its onResult is
 * annotated with, falling back to MainThread. The annotated interface method is found once, when
 * the singleton is built. Each implementation's public methods are then scanned for a matching
 * signature. The answer is cached by class behind a lock with a 100 ms wait.
 */
package com.galrivan.iv.ivcore.network;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ThreadTypeHelper {
    private static final ThreadTypeHelper INSTANCE = new ThreadTypeHelper();

    /**
     * Plain HashMap, so every read and write goes through lock.
     */
    private final Map<Class<?>, ThreadType> typeCache = new HashMap<>();
    private final Lock lock = new ReentrantLock();
    /**
     * The first ResultCallback2 method carrying CallbackThread, or null if none does. Its name and
     * parameter types identify the overrides to check.
     */
    private final Method callbackMethod;

    private ThreadTypeHelper() {
        this.callbackMethod = findCallbackMethod();
    }

    /**
     * Exact class equality position by position. Two null arrays match; one null array does not.
     */
    private boolean parameterTypesMatch(final Class<?> [] callbackTypes, final Class<?> [] candidateTypes) {
        if (callbackTypes == null && candidateTypes == null) {
            return true;
        }

        if (callbackTypes == null || candidateTypes == null) {
            return false;
        }

        if (callbackTypes.length != candidateTypes.length) {
            return false;
        }

        for (int i = 0; i < callbackTypes.length; i++) {
            if (!callbackTypes[i].equals(candidateTypes[i])) {
                return false;
            }
        }
        return true;
    }

    public static ThreadTypeHelper getInstance() { return INSTANCE; }

    /**
     * Public methods include inherited ones. When several match, the annotation on the last one
     * visited wins; without any annotation the result stays MainThread.
     */
    private ThreadType resolveThreadType(Class<?> impClass) {
        Method [] methods = impClass.getMethods();
        ThreadType type = ThreadType.MainThread;
        if (callbackMethod == null) {
            Log.e("ThreadTypeHelper", "getThreadType: " + ResultCallback2.class.getName() + " did not found callback ," +
                    "which noted HandleThread", new Exception());
            return type;
        }

        for (Method m : methods) {
            if (!m.getName().equals(callbackMethod.getName())
                    || !parameterTypesMatch(callbackMethod.getParameterTypes(), m.getParameterTypes()))
                continue;
            CallbackThread ah = m.getAnnotation(CallbackThread.class);
            if (ah != null)
                type = ah.value();
        }
        return type;
    }

    private static Method findCallbackMethod() {
        Method[] methods = ResultCallback2.class.getMethods();
        for (Method m : methods) {
            CallbackThread ah = m.getAnnotation(CallbackThread.class);
            if (ah != null) {
                return m;
            }
        }

        return null;
    }

    /**
     * If the lock cannot be taken within 100 ms, or the wait is interrupted, the cache is
     * bypassed: the type is resolved again and may stay uncached, but the same value is returned.
     * Two threads may resolve the same class at once.
     */
    public ThreadType getThreadType(final ResultCallback2<?> cb) {
        if (cb == null)
            return ThreadType.MainThread;
        ThreadType type = null;
        try {
            if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                try {
                    type = typeCache.get(cb.getClass());
                } finally {
                    lock.unlock();
                }
            }
        } catch (InterruptedException e) {
        }
        if (type == null) {
            type = resolveThreadType(cb.getClass());
            try {
                if(lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                    try {
                        typeCache.put(cb.getClass(), type);
                    } finally {
                        lock.unlock();
                    }
                }
            } catch (InterruptedException e) {
            }
        }

        return type;
    }
}
