package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.engine.resource.ImageResource;

/**
 * Pool of reusable ImageResources looked up by bitmap width, height and config. put() hands a
 * resource over for reuse, and get() takes one out for a decode of exactly that size and config.
 */
public interface BitmapPool2
{

    /**
     * Adds the given resource to the pool.
     *
     * @param resource
     *            The resource to add.
     */

    public void put(ImageResource resource);

    /**
     * Returns a resource of the given size and config from the pool.
     *
     * @param width
     *            The width of the desired Bitmap.
     * @param height
     *            The height of the desired Bitmap.
     * @param format
     *            The config of the desired Bitmap.
     */
    public ImageResource get(int width, int height, Bitmap.Config format);

    /**
     * Remove all entries from the pool.
     */
    public void clearMemory();

    /**
     * Based on level, remove some or all entries from the pool.
     */
    public void trimMemory(int level);

    /**
     * Sets the current size multiplier that is used to adjust the size of the pool.
     *
     * @param multiplier
     *            The multiplier to multiply the pool size by.
     */
    void setSizeMultiplier(float multiplier);

    /**
     * Returns the current size of the pool.
     */
    public long getCurrentSize();
}
