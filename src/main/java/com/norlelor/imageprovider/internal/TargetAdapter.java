/*
 * Delivers load results to an ImageTarget. Each RequestListener is notified first, then the
 * target, for success, failure and cancel alike. On success a bitmap resource is turned into a
 * Drawable with BitmapTransforms, using the context from the config singleton. Other resources
 * supply their own drawable. Two adapters match when their targets are equal.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.base.RequestListener;
import com.norlelor.imageprovider.engine.resource.BitmapTransforms;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.engine.resource.ResType;
import com.norlelor.imageprovider.target.ImageTarget;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

import java.util.List;

public class TargetAdapter extends CallbackDispatcher {
    public static final String LOG_TAG = "ImageProvider/TargetAdapter";

    private final ImageTarget target;
    private final List<RequestListener> listeners;

    /**
     * BITMAP resources are wrapped from their bitmap; every other type returns its own drawable.
     */
    Drawable toDrawable(Context context, ImageRequest request, ImageResource resource) {
        if (resource.getResType() == ResType.BITMAP) {
            return BitmapTransforms.toDrawable(context, request, resource.getBitmap2());
        }
        return resource.getDrawable();
    }

    @Override
    boolean matches(CallbackDispatcher other) {
        if (other instanceof TargetAdapter) {
            TargetAdapter that = (TargetAdapter) other;
            return AppUtils.isEqual(this.target, that.target);
        }
        return false;
    }

    public TargetAdapter(ImageTarget target, List<RequestListener> listeners) {
        this.target = target;
        this.listeners = listeners;
    }

    @Override
    void onResourceReady(ImageRequest request, ImageResource resource) {
        // The context comes from the global config and not from the request.
        Drawable drawable =
                toDrawable(ImageProviderConfig.getInstance().getContext(), request, resource);

        // The listener list may be null or empty. Every listener receives the same drawable
        // instance as the target.
        if (listeners != null && !listeners.isEmpty()) {
            for (RequestListener listener : listeners) {
                listener.onResourceReady(request, drawable);
            }
        }

        ImageLog.debug(LOG_TAG, "onResourceReady: url = " + request.getUrl());
        // The resource is attached to the request before the target is called, so the target can
        // reach it from the request.
        request.setResource(resource);
        target.onResourceReady(request, drawable);
    }

    @Override
    void onLoadFail(ImageRequest request, Exception exception) {
        if (listeners != null && !listeners.isEmpty()) {
            for (RequestListener listener : listeners) {
                listener.onLoadFail(request, exception);
            }
        }

        ImageLog.debug(LOG_TAG, "onLoadFail: url = " + request.getUrl());
        target.onLoadFail(request, exception);
    }

    @Override
    void onCancel(ImageRequest request, Exception exception) {
        if (listeners != null && !listeners.isEmpty()) {
            for (RequestListener listener : listeners) {
                listener.onCancel(request, exception);
            }
        }

        ImageLog.debug(LOG_TAG, "onCancel: url = " + request.getUrl());
        target.onCancel(request, exception);
    }
}
