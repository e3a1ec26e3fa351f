package com.norlelor.imageprovider.target;

import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;

/**
 * Where TargetAdapter delivers the outcome of a request: the drawable when it is ready (the
 * resource is already set on the request), the error of a failed load, or a cancel.
 */
public interface ImageTarget {
    void onResourceReady(ImageRequest request, Drawable drawable);

    void onLoadFail(ImageRequest request, Exception exception);

    void onCancel(ImageRequest request, Exception exception);
}
