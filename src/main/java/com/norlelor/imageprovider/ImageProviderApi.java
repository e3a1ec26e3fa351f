/*
 * Static entry point that forwards to ImageProviderImpl.get(); the private constructor prevents
 * instances, so callers only ever use getImageProvider().
 */
package com.norlelor.imageprovider;

import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageProviderImpl;

/**
 * Where callers get the image provider.
 */
public final class ImageProviderApi {

    private ImageProviderApi() {
    }

    public static IImageProvider getImageProvider() {
        return ImageProviderImpl.get();
    }
}
