/*
 * Caches resource ids by name in static maps shared by every instance, and sends misses to this
 * instance's ResourceFinder. Each getter checks its map, asks the finder on a miss, and stores
 * whatever comes back, including not-found values such as 0 or -1, so a failed lookup is not
 * retried. Keys are names only, so an id cached through one context's package is returned to every
 * later instance. Styleable arrays bypass the cache.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Description: ResourceIdCache
 */

public class ResourceIdCache {
    private ResourceFinder resourceFinder;

    /**
     * These maps are keyed by resource name; 128 and 256 are initial capacities, not limits.
     */
    private static HashMap<String, Integer> layoutIds = new HashMap<>(128);
    private static HashMap<String, Integer> colorIds = new HashMap<>(128);
    private static HashMap<String, Integer> drawableIds = new HashMap<>(128);
    private static HashMap<String, Integer> dimenIds = new HashMap<>(128);
    private static HashMap<String, Integer> styleableIds = new HashMap<>(128);
    private static HashMap<String, Integer> viewIds = new HashMap<>(256);

    public ResourceIdCache(Context context) {
        resourceFinder = new ResourceFinder(context);
    }

    /** Same as {@link #getDrawableId(String)}. */
    public int getResourceIdForDrawable(String resourceName) {
        return getDrawableId(resourceName);
    }

    /** Same as {@link #getLayoutId(String)}. */
    public int getResourceIdForLayout(String resourceName) {
        return getLayoutId(resourceName);
    }

    /** Same as {@link #getViewId(String)}. */
    public int getResourceIdForID(String resourceName) {
        return getViewId(resourceName);
    }

    public int getStyleableId(String resourceName) {
        Integer resId = styleableIds.get(resourceName);
        if (resId != null) {
            return resId;
        }

        if (resourceFinder != null) {
            int nativeResId = resourceFinder.getStyleableId(resourceName);
            // HashMap accepts a null key, so a null name is cached too, together with the finder's
            // result for it.
            styleableIds.put(resourceName, nativeResId);
            return nativeResId;
        }
        return 0;
    }

    public int[] getStyleableArray(String resourceName) {
        // Not cached: each call reflects again and may return null when the field is missing or is
        // not an int array.
        if (resourceFinder != null) {
            return resourceFinder.getStyleableArray(resourceName);
        }
        return new int[0];
    }

    public int getDrawableId(String resourceName) {
        Integer resId = drawableIds.get(resourceName);
        if (resId != null) {
            return resId;
        }

        if (resourceFinder != null) {
            int nativeResId = resourceFinder.getDrawableId(resourceName);
            // The finder substitutes a placeholder for empty names, but the cache key stays the
            // name as given, so null and the empty string each get their own entry.
            drawableIds.put(resourceName, nativeResId);
            return nativeResId;
        }
        return 0;
    }

    public int getViewId(String resourceName) {
        Integer resId = viewIds.get(resourceName);
        if (resId != null) {
            return resId;
        }

        if (resourceFinder != null) {
            int nativeResId = resourceFinder.getViewId(resourceName);
            viewIds.put(resourceName, nativeResId);
            return nativeResId;
        }
        return 0;
    }

    public int getLayoutId(String resourceName) {
        Integer resId = layoutIds.get(resourceName);
        if (resId != null) {
            return resId;
        }

        if (resourceFinder != null) {
            int nativeResId = resourceFinder.getLayoutId(resourceName);
            layoutIds.put(resourceName, nativeResId);
            return nativeResId;
        }
        return 0;
    }

}
