/*
 * Adapts an IImageCallback to the dispatcher hooks. Success hands over the resource's bitmap, and
 * a load failure passes the raw exception to onFailure. Cancellation is reported through onError
 * with a provider exception. A null callback turns every hook into a no-op, and two adapters match
 * when their callbacks are equal.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

public class ImageCallbackAdapter extends CallbackDispatcher {
    public static final String LOG_TAG = "ImageProvider/ImageCallbackAdapter";

    private final IImageCallback callback;

    /**
     * An ImageProviderException is returned as it is; any other exception is wrapped, so onError
     * always gets the provider type.
     */
    private ImageProviderException toProviderException(Exception exception) {
        if (exception instanceof ImageProviderException) {
            return (ImageProviderException) exception;
        }
        return new ImageProviderException(exception);
    }


    @Override
    boolean matches(CallbackDispatcher other) {
        // Dispatchers of any other class never match, even when they wrap the same object.
        if (other instanceof ImageCallbackAdapter) {
            ImageCallbackAdapter that = (ImageCallbackAdapter)other;
            return AppUtils.isEqual(this.callback, that.callback);
        }
        return false;
    }


    public ImageCallbackAdapter(IImageCallback callback) {
        this.callback = callback;
    }

    @Override
    void onResourceReady(ImageRequest request, ImageResource result) {
        if (callback != null) {
            ImageLog.debug(LOG_TAG, "onResourceReady: url = " + request.getUrl());
            // Only the bitmap is passed on, not the resource that holds it.
            callback.onSuccess(request, result.getBitmap2());
        }
    }

    @Override
    void onLoadFail(ImageRequest request, Exception exception) {
        if (callback != null) {
            ImageLog.debug(LOG_TAG, "onLoadFail: url = " + request.getUrl());
            callback.onFailure(request, exception);
        }
    }

    @Override
    void onCancel(ImageRequest request, Exception exception) {
        if (callback != null) {
            ImageLog.debug(LOG_TAG, "onCancel: url = " + request.getUrl());
            // Cancellation goes to onError rather than onFailure, after the exception has been
            // converted to the provider type.
            callback.onError(request, toProviderException(exception));
        }
    }
}
