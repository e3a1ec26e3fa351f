/*
 * Declares a keyed store of ImageResource objects: decoding from BitmapFactory options, lookup
 * with optional removal, insertion, removal, recycling and clearing.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.BitmapFactory;

import com.norlelor.imageprovider.engine.resource.ImageResource;

public interface ResourceStore
{
    ImageResource decode(BitmapFactory.Options options);

    ImageResource get(String key, boolean removeAfterGet);

    void recycle(ImageResource resource);

    void put(ImageResource resource);

    void remove(String key);

    void clear();
}
