/*
 * Holds app-wide extra pingback parameters in one static ParamStore: fixed string values and
 * ValueSupplier entries evaluated at send time, both guarded by a read-write lock. addParams
 * copies them onto a pingback through addParamIfNotContains, fixed values first and then supplier
 * results.
 */
package pingback2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.velreren.android.pingback.Pingback;

public class PingbackParams {
    private static final ParamStore INSTANCE = new ParamStore();

    public static void addParams(Pingback pingback) {
        INSTANCE.applyTo(pingback);
    }

    public static class ParamStore {
        private final Map<String, String> params;
        private final Map<String, ValueSupplier> suppliers;
        private final ReentrantReadWriteLock lock;

        {
            params = new HashMap<>();
            suppliers = new HashMap<>(2);
            lock = new ReentrantReadWriteLock();
        }

        public void put(String key, String value) {
            // Null or empty keys and values are dropped here, whereas putAll does no such
            // filtering.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

            lock.writeLock().lock();
            try {
                params.put(key, value);
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void putAll(Map<String, String> map) {
            if (map == null || map.isEmpty()) return;
            lock.writeLock().lock();
            try {
                Set<Map.Entry<String, String>> entries = map.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    params.put(entry.getKey(), entry.getValue());
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void applyTo(Pingback pingback) {
            // This emptiness check runs before the lock is taken, as a quick exit when nothing is
            // stored.
            if (params.isEmpty() && suppliers.isEmpty()) return;

            lock.readLock().lock();
            try {
                if (!params.isEmpty()) {
                    Set<Map.Entry<String, String>> entries = params.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
                    }
                }
                if (!suppliers.isEmpty()) {
                    Set<Map.Entry<String, ValueSupplier>> entries = suppliers.entrySet();
                    for (Map.Entry<String, ValueSupplier> entry : entries) {
                        // Each supplier's get runs under the read lock on every apply, so a slow
                        // supplier holds off writers.
                        pingback.addParamIfNotContains(entry.getKey(), entry.getValue().get());
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        public void remove(String key) {
            // Only keys present among the fixed values get past this check. A key stored only as a
            // supplier returns here, and a key in both maps is removed from both.
            if (TextUtils.isEmpty(key) || !params.containsKey(key)) return;

            lock.writeLock().lock();
            try {
                params.remove(key);
                suppliers.remove(key);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
}
