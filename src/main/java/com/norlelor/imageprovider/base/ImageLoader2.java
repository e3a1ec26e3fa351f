package com.norlelor.imageprovider.base;

import com.norlelor.imageprovider.internal.ImageCallbackAdapter;
import com.norlelor.imageprovider.internal.ImageCallbackV2Adapter;
import com.norlelor.imageprovider.internal.ImageEngine;
import com.norlelor.imageprovider.internal.TargetAdapter;
import com.norlelor.imageprovider.target.ImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of one request: listeners are added first, then into() starts it on the engine and
 * sends the result to a target or callback.
 */
public class ImageLoader2 {
    private final ImageRequest request;
    private final ImageEngine engine;
    private final List<RequestListener> listeners = new ArrayList<>();

    public ImageLoader2(ImageRequest request, ImageEngine engine) {
        this.request = request;
        this.engine = engine;
    }

    public ImageRequest getRequest() {
        return request;
    }

    /**
     * Adds a listener that hears the result before the target.
     */
    public ImageLoader2 listener(RequestListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void into(ImageTarget target) {
        engine.load(request, new TargetAdapter(target, new ArrayList<>(listeners)));
    }

    public void into(IImageCallback callback) {
        engine.load(request, new ImageCallbackAdapter(callback));
    }

    public void into(IImageCallbackV2 callback) {
        engine.load(request, new ImageCallbackV2Adapter(callback));
    }
}
