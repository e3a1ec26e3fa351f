package com.norlelor.imageprovider.base;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.exception.ImageProviderException;

/**
 * The result of an image load that is bound to no view or activity. onSuccess gets the decoded
 * bitmap, onFailure the error the load raised, and onError a cancelled load, wrapped in an
 * ImageProviderException.
 */
public interface IImageCallback {
    void onSuccess(ImageRequest imageRequest, Bitmap bitmap);

    void onFailure(ImageRequest imageRequest, Exception exception);

    void onError(ImageRequest imageRequest, ImageProviderException exception);
}
