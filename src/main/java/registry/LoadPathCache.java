/*
 * Caches load paths under a three-class key. When put receives null, it stores a shared sentinel
 * path, so a combination recorded as having no path can be told apart from one never cached.
 * getLoadPath returns null when nothing was stored, and isEmptyPath recognizes the sentinel. Reads
 * recycle their lookup key through an atomic slot, while put always allocates a new key.
 */
package registry;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import adextra.AdExtraMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public class LoadPathCache {
    private static final LoadPath<?, ?, ?> emptyPath;
    private final AdExtraMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new AdExtraMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    static {
        // The sentinel is a single decode path from Object to Object through a unit transcoder,
        // with an empty decoder list.
        DecodePath<Object, Object, Object> decodePath = new DecodePath<Object, Object, Object>(Object.class, Object.class, Object.class, java.util.Collections.emptyList(), new UnitTranscoder<Object>(), null);
        java.util.List decodePaths = Collections.singletonList(decodePath);
        emptyPath = new LoadPath<Object, Object, Object>(Object.class, Object.class, Object.class, decodePaths, null);
    }

    /**
     * This key is mutable scratch space; a null slot means another thread holds the spare, so a
     * fresh key is created instead.
     */
    private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }

        key.set(dataClass, resourceClass, transcodeClass);

        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(
            Class<Data> dataClass,
            Class<TResource> resourceClass,
            Class<Transcode> transcodeClass) {
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // The key is returned to the slot only after the read has finished under the cache lock.
        reusableKey.set(key);
        return result;
    }

    public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
        return emptyPath.equals(path);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
        synchronized (cache) {
            // Null is replaced by the sentinel, so a later getLoadPath returns the sentinel
            // instead of null and isEmptyPath reports true for it.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    loadPath == null ? emptyPath : loadPath);
        }
    }

}
