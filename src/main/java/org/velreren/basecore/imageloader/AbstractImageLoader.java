/*
 * Defines the base for image loaders: the public loadImage overloads check and normalize their
 * arguments, then hand off to subclass hooks. Display requests go to loadImageImpl, and
 * network-level raw fetches go to fetchBitmapRawDataImpl. The ImageView-only and URL-only
 * overloads all lead into the eight-argument loadImage. That method resolves the application
 * context, falls back to the view's String tag for the URL, reports failure to the listener with
 * code -1 and increments a shared request counter. Display metrics and the load counters are
 * static, so all loader instances share them, while each instance holds its own replaceable
 * tracker.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.ControllerListener;

import postprocess.PostProcessor;

public abstract class AbstractImageLoader {
    /**
     * Captured once from the system resources in the static initializer, so it reflects the device
     * display rather than any activity's configuration.
     */
    protected static DisplayMetrics sDm;
    protected static volatile long sLoadImageFromDiskCount = 0L;
    protected static volatile long sLoadImageFromNetCount = 0L;
    /**
     * Incremented only for requests that pass validation in the eight-argument loadImage; static,
     * so it totals across every loader instance.
     */
    protected static volatile long sTotalLoadImageCount = 0L;
    private final String TAG;
    /**
     * Each instance starts with its own tracker; setImageLoaderTracker replaces it so several
     * loaders can report into one shared tracker.
     */
    protected ImageLoaderTracker mImgLoaderTracker;

    /**
     * Only NETWORK_ONLY and NETWORK_AND_CACHE change the path taken; the fetch-level loadImage
     * sends every other level through the ordinary display path and drops the level.
     */
    public enum FetchLevel {
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,

        NETWORK_ONLY,

        NETWORK_AND_CACHE,
    }

    public enum ImageLoaderType {
        LEGACY_LOADER,
        FRESCO_LOADER, /*Fresco special type loader*/
        GLIDE_LOADER, /*Glide special type loader*/
    }

    public enum ImageType {
        PNG, JPG, CIRCLE, GIF
    }

    public interface BitmapProcessor {
        public Bitmap process(Bitmap image);
    }

    public interface ImageListener {
        public void onErrorResponse(int status_code);

        public void onSuccessResponse(Bitmap bitmap, String url);
    }

    /**
     * No-op adapter for both this loader's callbacks and Fresco's controller callbacks, so one
     * object can be passed to either API and override only the methods it needs.
     */
    public static class ImageloaderControllerListener implements ImageListener,
            ControllerListener {
        public void onErrorResponse(int status_code) {
        }

        public void onFailure(String id, Throwable throwable) {
        }

        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        }

        public void onIntermediateImageFailed(String id, Throwable throwable) {
        }

        public void onIntermediateImageSet(String id, Object imageInfo) {
        }

        public void onRelease(String id) {
        }

        public void onSubmit(String id, Object callerContext) {
        }

        public void onSuccessResponse(Bitmap bitmap, String url) {
        }
    }

    public interface ImageMoreInfoListener extends ImageListener {
        public void onErrorResponseWithThrowable(Throwable throwable);
    }

    /**
     * Empty ImageListener so callers can override just one of the two callbacks.
     */
    public static class SimpleImageListener implements ImageListener {
        public void onErrorResponse(int status_code) {
        }

        public void onSuccessResponse(Bitmap bitmap, String url) {
        }
    }

    static {
        AbstractImageLoader.sDm = Resources.getSystem().getDisplayMetrics();
    }

    public AbstractImageLoader() {
        this.TAG = "AbstractImageLoader";
        this.mImgLoaderTracker = null;
        this.mImgLoaderTracker = new ImageLoaderTracker();
    }

    /**
     * Raw-data hook reached only for the two network fetch levels, after context, URL and listener
     * have been checked; it receives the application context.
     */
    protected abstract void fetchBitmapRawDataImpl(final Context context, final String url,
                                                   final ImageListener imgListener,
                                                   final boolean cutMemCache, final FetchLevel fetchLevel);

    protected void setPauseNetwork(boolean flag) {
    }

    /**
     * Called by ImageLoader.init after the tracker has been set; the default does nothing.
     */
    public void init(final ImageLoaderConfig config) {
    }

    public void loadImage(Context context, ImageView imageView, final String imgUrl,
                          final ImageListener imgListener, final boolean cutMemCache,
                          final String localCachePath, final boolean isSmallVision,
                          final PostProcessor outsideProcessor) {
        // Prefers the given context, otherwise the view's; in both cases the application context
        // is taken, and it is null only when neither source yields a context.
        final Context ctx = (context != null) ? context.getApplicationContext() : ((imageView != null && imageView.getContext() != null) ? imageView.getContext().getApplicationContext() : null);

        String url = imgUrl;
        // A null or empty URL falls back to the view's tag when that tag is a String; any other
        // tag gives "" and the request is rejected just below.
        if (TextUtils.isEmpty(imgUrl)) {
            url = (imageView != null && imageView.getTag() instanceof String) ? ((String) imageView.getTag()) : "";
        }
        // Missing context or URL is reported to the listener, if there is one, with code -1.
        if (ctx == null || TextUtils.isEmpty(url)) {
            FLog.e("AbstractImageLoader", "param context==null or url==null");

            if (imgListener != null) {
                imgListener.onErrorResponse(-1);
            }
            return;
        }
        // With neither a view nor a listener the result has nowhere to go, so the request is
        // dropped without any callback.
        if (imageView == null && imgListener == null) {
            FLog.e("AbstractImageLoader",
                    "param imageView==null and imgListener==null, abort this request");
            return;
        }
        // Counted only after both checks pass, so rejected requests never raise the total.
        ++sTotalLoadImageCount;
        AppLogger.log(this.TAG, "total load image count=", sTotalLoadImageCount);
        // Goes to the eight-argument loadImageImpl, whose default is empty; a loader must override
        // it to serve requests arriving through this path.
        loadImageImpl(ctx, imageView, url, imgListener, cutMemCache, localCachePath,
                isSmallVision, outsideProcessor);
    }

    protected void loadImageImpl(final Context context, final ImageView imageView,
                                 final String imgUrl, final ImageListener imgListener,
                                 final boolean cutMemCache, final String localCachePath,
                                 final boolean isSmallVision, final PostProcessor outsideProcessor) {
    }

    /**
     * Seven-argument form without a post-processor that every concrete loader must provide.
     */
    protected abstract void loadImageImpl(final Context context, final ImageView imageView,
                                          final String imgUrl, final ImageListener imgListener,
                                          final boolean cutMemCache, final String localCachePath,
                                          final boolean isSmallVision);

    public void loadImage(final Context context, final String url, final ImageListener listener) {
        loadImage(context, url, listener, false);
    }

    public void loadImage(final Context context, final String url,
                          final ImageListener imgListener,
                          final boolean cutMemCache) {
        loadImage(context, null, url, imgListener, cutMemCache, null, false, null);
    }

    public void loadImage(final Context context, final String url,
                          final ImageListener imgListener,
                          final boolean cutMemCache, final FetchLevel fetchLevel) {
        // The two network levels skip the display path and go straight to the raw-data hook.
        if (fetchLevel == FetchLevel.NETWORK_ONLY || fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            // Here the listener is required because the raw result can only be delivered through
            // it; a rejected call returns without any error callback.
            if (context == null || TextUtils.isEmpty(url) || imgListener == null) {
                FLog.e("AbstractImageLoader",
                        "param context==null or url==null or imgListener==null");
                return;
            }
            fetchBitmapRawDataImpl(context.getApplicationContext(), url, imgListener, cutMemCache,
                    fetchLevel);
        } else {
            // Any other level, including null, loses fetchLevel and becomes a view-less display
            // load.
            loadImage(context, null, url, imgListener, cutMemCache, null, false, null);
        }
    }

    public void loadImage(final ImageView imageView) {
        loadImage(imageView, 0);
    }

    public void loadImage(final ImageView imageView, final int loadingImgRes) {
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        // Only positive resource ids set a placeholder; 0 from the one-argument overload, or any
        // negative value, leaves the view untouched.
        if (loadingImgRes > 0) {
            imageView.setImageResource(loadingImgRes);
        }
        Context ctx = imageView.getContext();
        // A null URL makes the eight-argument loadImage read the URL from the view's tag.
        loadImage(ctx, imageView, null, null, false, null, false, null);
    }

    public void setImageLoaderTracker(final ImageLoaderTracker imgLoaderTracker) {
        this.mImgLoaderTracker = imgLoaderTracker;
    }

    /**
     * Takes a fully built request; ImageLoader calls it for tag-driven ImageView loads after the
     * dispatcher has chosen this loader.
     */
    protected abstract void submitRequest(final StringUtils2 imgRequest);

}
