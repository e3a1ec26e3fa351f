/*
 * Does the same adapting as the first callback adapter, but for IImageCallbackV2. A success
 * delivers the bitmap, a failure passes the exception unchanged and a cancel reaches onError with
 * an ImageProviderException. A null callbackV2 makes every hook do nothing, and matching compares
 * the wrapped callbacks with AppUtils.isEqual.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

public class ImageCallbackV2Adapter extends CallbackDispatcher {
    public static final String LOG_TAG = "ImageProvider/ImageCallbackV2Adapter";

    private final IImageCallbackV2 callbackV2;

    /**
     * Wraps any exception that is not already an ImageProviderException. An existing provider
     * exception is reused without wrapping.
     */
    private ImageProviderException toProviderException(Exception exception) {
        if (exception instanceof ImageProviderException) {
            return (ImageProviderException) exception;
        }
        return new ImageProviderException(exception);
    }

    @Override
    boolean matches(CallbackDispatcher other) {
        // Only another V2 adapter can match; a V1 adapter wrapping the same object does not.
        if (other instanceof ImageCallbackV2Adapter) {
            ImageCallbackV2Adapter that = (ImageCallbackV2Adapter) other;
            return AppUtils.isEqual(this.callbackV2, that.callbackV2);
        }
        return false;
    }

    public ImageCallbackV2Adapter(IImageCallbackV2 callbackV2) {
        this.callbackV2 = callbackV2;
    }

    @Override
    void onResourceReady(ImageRequest request, ImageResource resource) {
        if (callbackV2 != null) {
            ImageLog.debug(LOG_TAG, "onResourceReady: url = " + request.getUrl());
            callbackV2.onSuccess(request, resource.getBitmap2());
        }
    }

    @Override
    void onLoadFail(ImageRequest request, Exception exception) {
        if (callbackV2 != null) {
            ImageLog.debug(LOG_TAG, "onLoadFail: url = " + request.getUrl());
            // Load failures keep their original exception type.
            callbackV2.onFailure(request, exception);
        }
    }

    @Override
    void onCancel(ImageRequest request, Exception exception) {
        if (callbackV2 != null) {
            ImageLog.debug(LOG_TAG, "onCancel: url = " + request.getUrl());
            // Cancel is the only path that converts the exception before the callback sees it.
            callbackV2.onError(request, toProviderException(exception));
        }
    }
}
