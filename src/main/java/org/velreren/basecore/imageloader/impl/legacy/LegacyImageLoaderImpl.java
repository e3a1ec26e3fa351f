/*
 * Every request goes through submitRequest. An empty url fails at once, and a memory-cache hit is
 * delivered on the calling thread. Anything else becomes a task on a two-thread pool, or waits in
 * pausedTasks while paused. The task loads the bytes, decodes them with an optional power-of-two
 * downscale, caches the bitmap and posts success or an error code to the main thread. init must
 * run first for the memory cache and the size limit to take effect.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AppLogger;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.StringUtils2;

/**
 * The plain loader ImageLoader always registers: it downloads with the shared OkHttpClient (or
 * reads a local file), decodes with BitmapFactory, keeps decoded bitmaps in a small memory cache
 * and hands the result to the view and listener on the main thread. A view gets the bitmap only
 * while its tag is still the requested url, so a reused list item keeps its new image. The
 * downloaded bytes are also written to the request's local path when it has one. While network
 * work is paused, new downloads wait and start on resume.
 */
public class LegacyImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = "LegacyImageLoaderImpl";
    /**
     * Results and errors from pool threads are posted through this handler, so views and listeners
     * are touched on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    /**
     * Two downloads or decodes run at once; any further tasks queue inside the pool.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Its monitor also guards paused, so the pause check in submitRequest and the drain in
     * setPauseNetwork cannot interleave.
     */
    private final List<Runnable> pausedTasks = new ArrayList<>();
    /**
     * Stays null until init. Before that, requests skip both the cache lookup and the cache store.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Zero, the value when config is null, turns off downscaling in decode.
     */
    private int maxBitmapSize;
    private boolean paused;

    public LegacyImageLoaderImpl(OkHttpClient client) {
        // With a null client, a default OkHttpClient is used.
        this.client = client != null ? client : new OkHttpClient();
    }

    @Override
    public void init(ImageLoaderConfig config) {
        super.init(config);
        maxBitmapSize = config != null ? config.getMaxBitmapSize() : 0;
        // The budget is one sixteenth of the maximum heap, capped to int range and at least 1. For
        // example, a 256 MB heap gives 16 MB.
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, cacheBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizing entries by byte count makes the limit above a byte budget, not a count of
                // bitmaps.
                return value.getByteCount();
            }
        };
    }

    @Override
    protected void setPauseNetwork(boolean flag) {
        List<Runnable> resumed = null;
        // Pausing only affects tasks submitted later; tasks already handed to the executor keep
        // running. On resume the waiting tasks are copied and the list is cleared under the lock,
        // then executed outside it in the order they were added.
        synchronized (pausedTasks) {
            paused = flag;
            if (!flag && !pausedTasks.isEmpty()) {
                resumed = new ArrayList<>(pausedTasks);
                pausedTasks.clear();
            }
        }
        if (resumed != null) {
            for (Runnable task : resumed) {
                executor.execute(task);
            }
        }
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener imgListener,
                                          boolean cutMemCache, FetchLevel fetchLevel) {
        // A raw fetch has no view, so only the listener hears the result. A fetchLevel of
        // NETWORK_ONLY skips the memory cache.
        submitRequest(new StringUtils2.Builder().context(context).url(url).listener(imgListener)
                .fullQuality(cutMemCache).fetchLevel(fetchLevel).build());
    }

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, String imgUrl,
                                 ImageListener imgListener, boolean cutMemCache,
                                 String localCachePath, boolean isSmallVision) {
        // View loads always use FULL_FETCH, so they read and fill the memory cache.
        submitRequest(new StringUtils2.Builder().context(context).view(imageView).url(imgUrl)
                .listener(imgListener).fullQuality(cutMemCache).localPath(localCachePath)
                .forceStatic(isSmallVision).fetchLevel(FetchLevel.FULL_FETCH).build());
    }

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, String imgUrl,
                                 ImageListener imgListener, boolean cutMemCache,
                                 String localCachePath, boolean isSmallVision,
                                 postprocess.PostProcessor outsideProcessor) {
        loadImageImpl(context, imageView, imgUrl, imgListener, cutMemCache, localCachePath,
                isSmallVision);
    }

    @Override
    protected void submitRequest(final StringUtils2 request) {
        final String url = request.getUrl();
        final View view = request.getView();
        final ImageListener listener = request.getListener();
        // A null or empty url gets error -1 synchronously on the caller's thread, and the view is
        // left untouched.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        if (view instanceof ImageView && request.getPlaceholderResId() > 0) {
            ((ImageView) view).setImageResource(request.getPlaceholderResId());
        }
        // The tag is set before any lookup. A later request for the same view replaces it, so an
        // older load still in flight will not overwrite the view's image in deliver.
        if (view != null) {
            view.setTag(url);
        }
        // NETWORK_ONLY turns off both the cache read here and the cache store after the load.
        final boolean useCache = request.getFetchLevel() != FetchLevel.NETWORK_ONLY;
        Bitmap cached = useCache && memoryCache != null ? memoryCache.get(url) : null;
        // A recycled bitmap counts as a miss and is loaded again. A hit is delivered right away on
        // the calling thread, not posted.
        if (cached != null && !cached.isRecycled()) {
            deliver(view, url, listener, cached);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // -1 stays the code for I/O, runtime and memory failures and for undecodable
                // bytes. Only an HttpError carries the HTTP status.
                int errorCode = -1;
                try {
                    bitmap = load(url, request.getLocalPath());
                } catch (HttpError e) {
                    errorCode = e.code;
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    AppLogger.debug(TAG, "load failed, url=", url, ", ", e);
                }
                if (bitmap == null) {
                    final int code = errorCode;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onErrorResponse(code);
                            }
                        }
                    });
                    return;
                }
                if (useCache && memoryCache != null) {
                    // android.util.LruCache synchronizes its own methods, so putting from a pool
                    // thread is allowed.
                    memoryCache.put(url, bitmap);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(view, url, listener, result);
                    }
                });
            }
        };
        synchronized (pausedTasks) {
            // Checked under the same lock that setPauseNetwork uses. A task either lands in the
            // list before a drain, or runs straight away once paused is false.
            if (paused) {
                pausedTasks.add(task);
                return;
            }
        }
        executor.execute(task);
    }

    private void deliver(View view, String url, ImageListener listener, Bitmap bitmap) {
        // The listener is told in every case; only the view depends on its tag still matching the
        // url.
        if (view instanceof ImageView && url.equals(view.getTag())) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onSuccessResponse(bitmap, url);
        }
    }

    /**
     * Reads a local file ("/..." or "file://...") or downloads the url; the downloaded bytes go to
     * localPath too when it is set.
     */
    private Bitmap load(String url, String localPath) throws IOException {
        byte[] bytes;
        if (url.startsWith("/") || url.startsWith("file://")) {
            File file = new File(url.startsWith("file://") ? url.substring(7) : url);
            bytes = readAll(new java.io.FileInputStream(file));
        } else {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body ends the load, and response.code()
                    // becomes the listener's error code.
                    throw new HttpError(response.code());
                }
                bytes = body.bytes();
            }
            // Only downloaded bytes are saved, and this happens before decoding. If the write
            // fails, the whole load fails with code -1.
            if (!TextUtils.isEmpty(localPath)) {
                try (FileOutputStream out = new FileOutputStream(localPath)) {
                    out.write(bytes);
                }
            }
        }
        return decode(bytes);
    }

    /**
     * Decodes, halving the size until both sides fit the config's max bitmap size (when it has
     * one).
     */
    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxBitmapSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // Take a 4000x3000 image with a limit of 1024: sample 1 fails on width, 2 gives 2000
            // and still fails, 4 gives 1000x750, so the sample is 4.
            while (options.outWidth / sample > maxBitmapSize || options.outHeight / sample > maxBitmapSize) {
                sample *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so the second pass decodes real
            // pixels at that sample size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        // Returns null for bytes that BitmapFactory cannot decode; the task reports that as error
        // -1.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The stream is closed in every case, including after a read error, so the callers in load
     * need no close of their own.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A download answered with an error status; the status goes to the listener. */
    private static final class HttpError extends IOException {
        /**
         * The HTTP status, handed unchanged to listener.onErrorResponse.
         */
        final int code;

        HttpError(int code) {
            super("http status " + code);
            this.code = code;
        }
    }
}
