/*
 * Keeps decoders grouped in named buckets and answers lookups by walking the buckets in an order
 * that can be changed. bucketNames holds that order, and buckets maps each name to its entries in
 * insertion order. add2 appends to a bucket, creating the bucket on first use, and the two query
 * methods collect matches bucket by bucket. setBucketOrder reorders the names without touching any
 * entries. All public methods synchronize on the instance.
 */
package registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BucketRegistry {

    /**
     * Sets the order in which the queries walk the buckets; getOrCreateBucket adds each name only
     * once.
     */
    private final List<String> bucketNames = new ArrayList<>();

    private final Map<String, List<BucketEntry<?, ?>>> buckets = new HashMap<>();

    /**
     * Called from add2 while it already holds the instance lock, so this synchronized method
     * re-enters the same monitor.
     */
    private synchronized List<BucketEntry<?, ?>> getOrCreateBucket(String bucket) {
        if (!bucketNames.contains(bucket)) {
            bucketNames.add(bucket);
        }
        List<BucketEntry<?, ?>> entries = buckets.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            buckets.put(bucket, entries);
        }

        return entries;
    }

    public synchronized <T, R> void add2(String bucket, ResourceDecoder<T, R> transcoder,
                                    Class<T> dataClass, Class<R> resourceClass) {
        getOrCreateBucket(bucket).add(new BucketEntry<>(dataClass, resourceClass, transcoder));
    }

    /**
     * Results follow bucket order, then registration order within a bucket; when nothing matches,
     * the result is an empty list, not null.
     */
    public synchronized <T, R> List<ResourceDecoder<T, R>> getTranscoders(Class<T> dataClass, Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> transcoders = new ArrayList<>();

        for (String bucket : bucketNames) {
            // A name supplied by setBucketOrder may have no entries yet, so a null list is
            // skipped.
            List<BucketEntry<?, ?>> entries = buckets.get(bucket);
            if (entries == null) {
                continue;
            }
            for (BucketEntry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass)) {
                    transcoders.add((ResourceDecoder<T, R>) entry.transcoder);
                }
            }
        }

        return transcoders;
    }

    /**
     * Returns each matching entry's own resource class, which can be a subtype of the requested
     * one, with duplicates removed and in first-seen order.
     */
    public synchronized <T, R> List<Class<R>> getRegisteredResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> resourceClasses = new ArrayList<>();
        for (String bucket : bucketNames) {
            List<BucketEntry<?, ?>> entries = buckets.get(bucket);
            if (entries == null) {
                continue;
            }
            for (BucketEntry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass)) {
                    if (!resourceClasses.contains(entry.resourceClass)) {
                        resourceClasses.add((Class<R>) entry.resourceClass);
                    }
                }
            }
        }
        return resourceClasses;
    }

    /**
     * Example: names [a, b, c] with new order [c, x] become [c, x, a, b]; bucket x has no entries
     * until add2 uses it.
     */
    public synchronized void setBucketOrder(List<String> bucketOrder) {
        List<String> previousBucketOrder = new ArrayList<>(bucketNames);
        bucketNames.clear();
        bucketNames.addAll(bucketOrder);

        // Buckets missing from the new order keep their previous relative order at the end.
        for (String bucket : previousBucketOrder) {
            if (!bucketOrder.contains(bucket)) {
                bucketNames.add(bucket);
            }
        }
    }

    private static class BucketEntry<T, R> {
        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceDecoder<T, R> transcoder;

        public BucketEntry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * An entry matches when its data class is the requested class or a supertype of it, and
         * the requested resource class is its resource class or a supertype. Example: an entry for
         * (Object, String) matches a request for (Integer, CharSequence).
         */
        public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
