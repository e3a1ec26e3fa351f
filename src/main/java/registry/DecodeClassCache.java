/*
 * Caches decode class lists under a key made of three classes, reusing one spare lookup key
 * between reads so that each read need not allocate one. getDecodeClasses returns null for
 * combinations never passed to put.
 */
package registry;

import com.bumptech.glide.util.MultiClassKey;

import adextra.AdExtraMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DecodeClassCache {

    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private final AdExtraMap<MultiClassKey, List<Class<?>>> cache = new AdExtraMap<>();

    public List<Class<?>> getDecodeClasses(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) gives the spare key to one thread at a time; a concurrent caller finds
        // null and builds its own key.
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        List<Class<?>> classes;
        synchronized (cache) {
            classes = cache.get(key);
        }
        // The key goes back only after the map read, so no other thread changes it mid-lookup; put
        // always stores a fresh key, so no stored key is the one that gets reused.
        reusableKey.set(key);
        return classes;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, List<Class<?>> decodeClasses) {
        synchronized (cache) {
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), decodeClasses);
        }
    }

}
