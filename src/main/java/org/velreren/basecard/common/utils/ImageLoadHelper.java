package org.velreren.basecard.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import callbacks.ImageLoadCallback;

import executor.ExecutorFactory;
import res.ViewIds;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Loads images for the cards through the app's image loader ({@link ImageLoader}). The plain
 * loads report to an {@link AbstractImageLoader.ImageListener}; the loads with a converter turn
 * the image into what the caller needs (a blurred bitmap, a background drawable) off the main
 * thread and hand the result to a {@link app.common.ResultCallback} on the main thread.
 */
public class ImageLoadHelper {

    private static final String TAG = "ImageLoadHelper";

    /** View tag key holding the URL a view's background is loading from. */
    public static final int urlTagKey = ViewIds.IMAGE_URL_TAG;

    /** Converter that decodes the image as it is. */
    public static final BitmapConverter<Bitmap> DEFAULT_CONVERTER = new DefaultBitmapConverter();
    /** Same as {@link #DEFAULT_CONVERTER}. */
    public static final BitmapConverter<Bitmap> DEFAULT_OPTIONS = DEFAULT_CONVERTER;
    /** Same as {@link #DEFAULT_CONVERTER}. */
    public static final BitmapConverter<Bitmap> defaultOptions = DEFAULT_CONVERTER;

    private static final ImageLoadHelper sInstance = new ImageLoadHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Steps of the background loads with a callback that have not ended yet: each load has two,
     * making the drawable off the main thread and setting it on the view.
     */
    private final AtomicInteger mAsyncSteps = new AtomicInteger();

    /**
     * Turns the encoded image into the result a caller wants; runs off the main thread.
     */
    public interface BitmapConverter<T> {
        T convert(byte[] data);
    }

    /**
     * Decodes the bytes into a bitmap; subclasses may transform that bitmap further.
     */
    public static class DefaultBitmapConverter implements BitmapConverter<Bitmap> {
        @Override
        public Bitmap convert(byte[] data) {
            return decodeBytes(null, data);
        }
    }

    /**
     * A converter tied to the view it loads for; the view is held weakly.
     */
    public abstract class ConvertCallback<T> implements BitmapConverter<T> {
        protected WeakReference<View> viewRef;
        private Object mTarget;

        public void setView(View view) {
            viewRef = view == null ? null : new WeakReference<>(view);
        }

        public void setTarget(Object target) {
            mTarget = target;
        }

        public Object getTarget() {
            return mTarget;
        }
    }

    /**
     * A result callback tied to the view it loads for; the view is held weakly.
     */
    public abstract class ResultCallback<T> implements app.common.ResultCallback<T> {
        private WeakReference<View> mViewRef;

        public void setView(View view) {
            mViewRef = view == null ? null : new WeakReference<>(view);
        }

        public View getView() {
            return mViewRef == null ? null : mViewRef.get();
        }
    }

    public static ImageLoadHelper getInstance() {
        return sInstance;
    }

    /**
     * The loader for the loads with a result callback; the same as {@link #getInstance()}.
     */
    public static ImageLoadHelper getImageLoader() {
        return sInstance;
    }

    /**
     * Decodes an encoded image; null for no data or data that is no image.
     */
    public static Bitmap decodeBitmap(Context context, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            CardLogger.logError(TAG, e);
            return null;
        }
    }

    /** Same as {@link #decodeBitmap(Context, byte[])}. */
    public static Bitmap decodeBytes(Context context, byte[] data) {
        return decodeBitmap(context, data);
    }

    /**
     * Loads the image at {@code url}; the listener hears of the bitmap or the error.
     */
    public void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        ImageLoader.loadImage(context, url, listener);
    }

    /**
     * Loads the image at {@code url}; the bitmap goes to {@code callback} on the main thread (to
     * the listener when there is no callback), a failure to the listener.
     */
    public void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener,
                          app.common.ResultCallback<Bitmap> callback) {
        loadImage(context, url, listener, callback, DEFAULT_CONVERTER);
    }

    /**
     * Loads the image at {@code url} and converts it with {@code converter} off the main thread.
     * The result goes to {@code callback} on the main thread; without a callback the bitmap goes
     * to the listener. A failed load goes to the listener's onErrorResponse.
     */
    public <T> void loadImage(Context context, final String url, final AbstractImageLoader.ImageListener listener,
                              final app.common.ResultCallback<T> callback, final BitmapConverter<T> converter) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {
                if (listener != null) {
                    listener.onErrorResponse(statusCode);
                }
            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, final String requestUrl) {
                if (callback == null) {
                    if (listener != null) {
                        listener.onSuccessResponse(bitmap, requestUrl);
                    }
                    return;
                }
                convertAsync(bitmap, converter, callback);
            }
        });
    }

    /** Same as {@link #loadImage(Context, String, AbstractImageLoader.ImageListener, app.common.ResultCallback, BitmapConverter)}. */
    public <T> void loadBitmap(Context context, String url, AbstractImageLoader.ImageListener listener,
                               app.common.ResultCallback<T> callback, BitmapConverter<T> converter) {
        loadImage(context, url, listener, callback, converter);
    }

    /**
     * Loads an image meant to be blurred; the blurring is the converter's (and the listener's)
     * work.
     */
    public <T> void loadBlurredImage(Context context, String url, AbstractImageLoader.ImageListener listener,
                                     app.common.ResultCallback<T> callback, BitmapConverter<T> converter) {
        loadImage(context, url, listener, callback, converter);
    }

    /**
     * Sets the image at {@code url} as the view's background, with rounded corners when
     * {@code radii} is given, or as a nine-patch when {@code ninePatch} is set (the image then
     * carries the nine-patch markers in its border). The view is tagged with the URL first; a result for a URL the
     * view no longer carries is dropped.
     */
    public void loadBackground(final View view, final String url, final float[] radii, final boolean ninePatch) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setTag(urlTagKey, url);
        final WeakReference<View> viewRef = new WeakReference<>(view);
        ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {
                CardLogger.logInfo(TAG, "background load failed: ", url);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String requestUrl) {
                View target = viewRef.get();
                if (target == null || bitmap == null) {
                    return;
                }
                if (!TextUtils.equals(String.valueOf(target.getTag(urlTagKey)), url)) {
                    return;
                }
                ViewCompat.setBackground(target, createBackgroundDrawable(url, bitmap, radii, target.getResources(), ninePatch));
            }
        });
    }

    /**
     * Sets the image at {@code url} as the view's background, like
     * {@link #loadBackground(View, String, float[], boolean)}, and tells {@code callback} how the
     * load ended. The image is made into a drawable off the main thread (by a
     * {@link BackgroundConvertCallback}) and set on the main thread (by a
     * {@link BackgroundResultCallback}) if the view still carries the URL then. The callback hears
     * the result even when the view is gone or now shows another URL; with {@code primary} set it
     * hears it through {@link ImageLoadCallback#onPrimaryResult}. A failed load leaves the
     * background as it is; an image that cannot be made into a drawable clears it (the result
     * callback sets what it gets, null included, while the view carries the URL).
     */
    public void loadBackground(View view, final String url, float[] radii, boolean ninePatch,
                               final boolean primary, final ImageLoadCallback callback) {
        if (view == null || TextUtils.isEmpty(url)) {
            notifyBackgroundResult(primary, callback, new IllegalArgumentException("no view or no url"), null);
            return;
        }
        view.setTag(urlTagKey, url);
        BackgroundConvertCallback converter = new BackgroundConvertCallback(this, url, radii, primary);
        converter.setView(view);
        // The target of a nine-patch is the padding rect its drawable is given.
        converter.setTarget(ninePatch ? new Rect() : null);
        BackgroundResultCallback result = new BackgroundResultCallback(this, url, primary, callback);
        result.setView(view);
        mAsyncSteps.addAndGet(2);
        loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final int statusCode) {
                CardLogger.logInfo(TAG, "background load failed: ", url);
                endAsync(2);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyBackgroundResult(primary, callback,
                                new IOException("image load failed (" + statusCode + "): " + url), null);
                    }
                });
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String requestUrl) {
                // With a result callback the bitmap goes to the converter instead.
            }
        }, result, converter);
    }

    /**
     * Makes the background drawable from the encoded image (see
     * {@link #loadBackground(View, String, float[], boolean, boolean, ImageLoadCallback)}); runs
     * off the main thread. A {@link Rect} target makes a nine-patch with that padding. Null when
     * the data is no image.
     */
    Drawable createBackgroundDrawable(String url, byte[] data, float[] radii, Resources res, Object target, boolean primary) {
        Bitmap bitmap = decodeBitmap(null, data);
        if (bitmap == null) {
            CardLogger.logInfo(TAG, "background not decoded: ", url);
            return null;
        }
        CardLogger.logInfo(TAG, primary ? "primary background made: " : "background made: ", url);
        return createBackgroundDrawable(url, bitmap, radii, res, target instanceof Rect ? (Rect) target : null);
    }

    /**
     * One step of a background load with a callback has ended (the drawable is made, or it is
     * set on the view). A step whose view is gone or shows another URL by then does not end here,
     * so the count logged is an upper bound.
     */
    void _endAsync() {
        endAsync(1);
    }

    private void endAsync(int steps) {
        int left = mAsyncSteps.addAndGet(-steps);
        if (left < 0) {
            mAsyncSteps.compareAndSet(left, 0);
            left = 0;
        }
        CardLogger.logInfo(TAG, "background steps pending: ", left);
    }

    /** Tells the callback (if any) the result of a load that is not the primary one. */
    void notifyResult(ImageLoadCallback callback, Exception e, Drawable content) {
        if (callback != null) {
            callback.onResult(e, content);
        }
    }

    /** Tells the callback (if any) the result of the primary load. */
    void notifyPrimaryResult(ImageLoadCallback callback, Exception e, Drawable content) {
        if (callback != null) {
            callback.onPrimaryResult(e, content);
        }
    }

    private void notifyBackgroundResult(boolean primary, ImageLoadCallback callback, Exception e, Drawable content) {
        if (primary) {
            notifyPrimaryResult(callback, e, content);
        } else {
            notifyResult(callback, e, content);
        }
    }

    private Drawable createBackgroundDrawable(String url, Bitmap bitmap, float[] radii, Resources res, boolean ninePatch) {
        return createBackgroundDrawable(url, bitmap, radii, res, ninePatch ? new Rect() : null);
    }

    /**
     * A nine-patch with the given padding when {@code ninePatchPadding} is set and the image
     * carries the markers; otherwise the image with rounded corners (first radius) or as it is.
     */
    private Drawable createBackgroundDrawable(String url, Bitmap bitmap, float[] radii, Resources res, Rect ninePatchPadding) {
        if (ninePatchPadding != null) {
            // The image is a raw nine-patch (markers in its 1-pixel border).
            NinePatchBitmapFactory.NinePatchDrawableWithUrl drawable =
                    NinePatchBitmapFactory.createNinePatch(res, bitmap, ninePatchPadding);
            if (drawable != null) {
                drawable.setUrl(url);
                return drawable;
            }
        }
        if (radii != null && radii.length > 0 && radii[0] > 0) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(res, bitmap);
            rounded.setCornerRadius(radii[0]);
            return rounded;
        }
        return new BitmapDrawable(res, bitmap);
    }

    private <T> void convertAsync(final Bitmap bitmap, final BitmapConverter<T> converter,
                                  final app.common.ResultCallback<T> callback) {
        ExecutorFactory.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    if (converter == null || converter == DEFAULT_CONVERTER) {
                        @SuppressWarnings("unchecked")
                        T same = (T) bitmap;
                        result = same;
                    } else if (bitmap != null) {
                        result = converter.convert(encode(bitmap));
                    }
                } catch (Exception e) {
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalError, finalResult);
                    }
                });
            }
        });
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
