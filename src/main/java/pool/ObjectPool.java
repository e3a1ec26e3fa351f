package pool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a few released objects per class for reuse: obtain hands out one that was recycled (or
 * null, and the caller makes a new one); recycle takes one back. At most MAX_PER_CLASS are kept.
 */
public final class ObjectPool {

    private static final int MAX_PER_CLASS = 16;
    private static final Map<Class<?>, ArrayDeque<Object>> POOLS = new HashMap<>();

    private ObjectPool() {
    }

    public static <T> T obtain(Class<T> cls) {
        synchronized (POOLS) {
            ArrayDeque<Object> pool = POOLS.get(cls);
            Object pooled = pool != null ? pool.poll() : null;
            return pooled != null ? cls.cast(pooled) : null;
        }
    }

    public static void recycle(Object instance) {
        if (instance == null) {
            return;
        }
        synchronized (POOLS) {
            ArrayDeque<Object> pool = POOLS.get(instance.getClass());
            if (pool == null) {
                pool = new ArrayDeque<>();
                POOLS.put(instance.getClass(), pool);
            }
            if (pool.size() < MAX_PER_CLASS && !pool.contains(instance)) {
                pool.push(instance);
            }
        }
    }
}
