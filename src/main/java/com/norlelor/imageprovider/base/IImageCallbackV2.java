package com.norlelor.imageprovider.base;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.exception.ImageProviderException;

/**
 * The result of an image load bound to a view or an activity. onSuccess gets the decoded bitmap
 * and onFailure the error the load raised. A cancelled load reaches onError, which by default
 * hands it to onFailure.
 */
public interface IImageCallbackV2 {
    void onSuccess(ImageRequest imageRequest, Bitmap bitmap);

    void onFailure(ImageRequest imageRequest, Exception exception);

    default void onError(ImageRequest imageRequest, ImageProviderException exception) {
        onFailure(imageRequest, exception);
    }
}
