/*
 * Loads and caches danmaku images, both still bitmaps and animated WebP drawables, read from the
 * network or from local files on AsyncTask background threads. Each load method first looks up an
 * LruCache keyed by the URL or path. On a miss it returns null at once, marks the key in
 * loadingUrls under lock and starts a task, or hands the URL to an injected ImageLoader2 when one
 * is set. The task decodes the image, scales bitmaps to the shared bitmapSize height, optionally
 * rounds them, stores the result and clears the key, so callers get the image on a later call.
 * clearCaches cancels the latest tasks and empties every cache, and until setBitmapSize gives a
 * positive size, loaded bitmaps keep their decoded size.
 */
package danmaku.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.danmaku.bullet.BulletResources;
import com.velreren.danmaku.bullet.animation.AnimatedWebpDrawable;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import res.DrawableIds;
import res.IntegerIds;
import danmaku.util.DanmakuLog;
import org.velreren.context.QyContext;

public class BitmapUtil2 {
    /**
     * Default bitmap cache keyed by image URL or path; sizeOf is not overridden, so LruCache
     * counts entries and holds at most 20 bitmaps.
     */
    private static LruCache<String, Bitmap> memCache = new LruCache(20);
    /**
     * Default cache for animated WebP drawables, also counted by entries, so it holds at most 20
     * drawables.
     */
    private static LruCache<String, AnimatedWebpDrawable> webpMemCache = new LruCache(20);
    /**
     * Built lazily by getPlaceholder at bitmapSize square; setBitmapSize sets it back to null when
     * the size changes so it is rebuilt at the new size.
     */
    private static Bitmap placeholder;
    /**
     * When set and its referent is still alive, network loads go through this loader instead of an
     * AsyncTask; once the referent is cleared, loads fall back to the task path.
     */
    public static WeakReference<ImageLoader2> imageLoader;
    /**
     * Subtracted on both sides of the width passed to setBitmapSize, and read from the integer
     * resource imagePadding.
     */
    private static int padding;
    /**
     * Target height for bitmaps loaded by BitmapLoadTask and side length of the placeholder.
     */
    public static int bitmapSize;
    /**
     * Keys with a load in flight, shared by the bitmap and WebP paths; it is synchronized because
     * the tasks remove keys from background threads while the load methods add them.
     */
    private static Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Second, smaller bitmap cache chosen by useSmallCache, holding at most 5 entries.
     */
    private static LruCache<String, Bitmap> smallMemCache = new LruCache(5);
    /**
     * Second, smaller WebP cache chosen by useSmallCache, holding at most 10 entries.
     */
    private static LruCache<String, AnimatedWebpDrawable> webpSmallCache = new LruCache(10);
    /**
     * Checks only memCache, so a bitmap held in smallMemCache reports false.
     */
    public static boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && memCache.get(url) != null;
    }

    public static boolean isOffline(Context context) {
        return NetWorkTypeUtils.isOfflineNetwork(context);
    }

    /**
     * alpha is a percentage; e.g. 50 gives 50*255/100 = 127 in integer math. The result is a new
     * ARGB_8888 bitmap and old is left as it was.
     */
    public static Bitmap applyAlpha(Bitmap old, int alpha) {
        if (old == null || old.isRecycled()) {
            return null;
        }
        Paint paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setAlpha((alpha * 255) / 100);
        paint.setAntiAlias(true);
        Bitmap temp = Bitmap.createBitmap(old.getWidth(), old.getHeight(), Config.ARGB_8888);
        new Canvas(temp).drawBitmap(old, 0.0f, 0.0f, paint);
        return temp;
    }

    public static Bitmap loadBitmap(String imgUrl) {
        return loadBitmapWithSize(imgUrl, false, 0);
    }

    /**
     * With isLocal true the load always runs on a BitmapLoadTask that decodes imgUrl as a file
     * path, even when an ImageLoader2 is set.
     */
    public static Bitmap loadBitmapWithFlag(String imgUrl, boolean isLocal) {
        return loadBitmapInternal(imgUrl, false, 0, false, isLocal, true);
    }

    /**
     * Holds only the most recently started bitmap task, which is the one clearCaches cancels.
     */
    private static BitmapLoadTask bitmapTask = new BitmapLoadTask(false, 0, false, false);

    /**
     * Background worker for one bitmap key: decodes from a file or the network, scales, optionally
     * rounds, then stores the result in the cache that loadBitmapInternal reads for the same
     * useSmallCache flag.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Void> {
        private boolean isLocalFile;
        private boolean roundCorners;
        private int borderWidth;
        private boolean useSmallCache;

        private BitmapLoadTask(boolean roundCorners, int borderWidth, boolean useSmallCache, boolean isLocalFile) {
            this.roundCorners = roundCorners;
            this.borderWidth = borderWidth;
            this.useSmallCache = useSmallCache;
            this.isLocalFile = isLocalFile;
        }

        @Override
        protected Void doInBackground(String... params) {
            Thread.currentThread().setName("dm_imgcache_task");
            if (params.length == 0) {
                return null;
            }
            Bitmap bm;
            if (this.isLocalFile) {
                bm = BitmapUtil2.decodeLocalBitmap(params[0]);
            } else {
                bm = BitmapUtil2.downloadBitmap(params[0]);
            }
            if (bm != null) {
                // Scales to height bitmapSize while keeping the aspect ratio; e.g. bitmapSize 60
                // and a 200x100 image give width 60/100*200 = 120, so 120x60. With bitmapSize 0
                // the width is 0 and scaleBitmap returns the image unchanged.
                bm = BitmapUtil2.scaleBitmap(bm, (int) ((((float) BitmapUtil2.bitmapSize) / ((float) bm.getHeight())) * ((float) bm.getWidth())), BitmapUtil2.bitmapSize);
                // Rounding runs after scaling, so the circle is cut from the scaled image with a
                // diameter equal to its shorter side.
                if (this.roundCorners) {
                    bm = BitmapUtil2.toRoundBitmap(bm, this.borderWidth);
                }
                if (this.useSmallCache) {
                    BitmapUtil2.smallMemCache.put(params[0], bm);
                } else {
                    BitmapUtil2.memCache.put(params[0], bm);
                }
            }
            // Runs whether or not decoding worked, so a failed load can be retried by the next
            // call for the same key.
            BitmapUtil2.loadingUrls.remove(params[0]);
            return null;
        }
    }

    public static Bitmap loadBitmapWithSize(String imgUrl, boolean roundCorners, int borderWidth) {
        return loadBitmapWithOptions(imgUrl, roundCorners, borderWidth, false);
    }

    public static Bitmap loadBitmapWithOptions(String imgUrl, boolean roundCorners, int borderWidth, boolean useSmallCache) {
        return loadBitmapInternal(imgUrl, roundCorners, borderWidth, useSmallCache, false, true);
    }

    /**
     * Returns the cached bitmap, or null while starting an asynchronous load; the caller must call
     * again later to get the loaded image.
     */
    public static Bitmap loadBitmapInternal(String imgUrl, boolean roundCorners, int borderWidth, boolean useSmallCache, boolean isLocal, boolean autoLoad) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        LruCache<String, Bitmap> cache;
        if (useSmallCache) {
            cache = smallMemCache;
        } else {
            cache = memCache;
        }
        // The lookup runs outside the lock; only the pending-key check and the start of a load are
        // serialized.
        Bitmap result = cache.get(imgUrl);
        if (result == null) {
            // Checking and adding the key under one lock keeps two threads from starting loads for
            // the same key.
            synchronized (lock) {
                if (loadingUrls.contains(imgUrl)) {
                    return null;
                }
                loadingUrls.add(imgUrl);
                try {
                    if (imageLoader == null || imageLoader.get() == null || isLocal) {
                        Logger2.info("BitmapUtil", "load image in old way");
                        // A new task for each load replaces the reference, since an AsyncTask can
                        // be executed only once.
                        bitmapTask = new BitmapLoadTask(roundCorners, borderWidth, useSmallCache, isLocal);
                        bitmapTask.execute(new String[]{imgUrl});
                    } else {
                        Logger2.info("BitmapUtil", "load image in new way");
                        // In this branch the result and the removal of the key from loadingUrls
                        // depend on the injected loader.
                        imageLoader.get().loadBitmap(imgUrl, new BitmapLoadListener() {

                        });
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return result;
    }

    /**
     * Guards the check-then-add on loadingUrls in all the bitmap and WebP load methods.
     */
    private static Object lock = new Object();

    public interface BitmapLoadListener {

    }

    /**
     * Pluggable network loader; results are handed to the listener objects passed in.
     */
    public interface ImageLoader2 {
        void loadBitmap(String imgUrl, BitmapLoadListener listener);

        void loadWebp(String imgUrl, WebpLoadListener listener);
    }

    /**
     * Returns null for an empty path, a missing file or any exception; BitmapFactory also returns
     * null for data it cannot decode.
     */
    public static Bitmap decodeLocalBitmap(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            File file = new File(imgPath);
            if (!file.exists()) {
                IoUtil.close(null);
                return null;
            }
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            IoUtil.close(fis);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            IoUtil.close(fis);
            return null;
        } catch (Throwable th) {
            IoUtil.close(fis);
            throw th;
        }
    }

    /**
     * Returns null without connecting when the device is offline; connect and read time out after
     * 1300 ms and 2000 ms.
     */
    public static Bitmap downloadBitmap(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl) || isOffline(QyContext.getAppContext())) {
            return null;
        }
        InputStream is = null;
        HttpURLConnection conn = null;
        Bitmap bmp;
        try {
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            conn.setConnectTimeout(1300);
            conn.setReadTimeout(2000);
            is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            IoUtil.close(is);
        }
        return null;
    }

    /**
     * Decodes the placeholder drawable once and caches it, scaled to a bitmapSize square.
     */
    public static Bitmap getPlaceholder(Context context) {
        if (placeholder == null) {
            placeholder = BitmapFactory.decodeResource(context.getResources(), DrawableIds.placeholder);
            if (placeholder != null) {
                placeholder = Bitmap.createScaledBitmap(placeholder, bitmapSize, bitmapSize, true);
            }
        }
        return placeholder;
    }

    /**
     * The front bitmap is stretched over the back bitmap's full area; if either is null,
     * backBitmap itself is returned.
     */
    public static Bitmap overlayBitmaps(Bitmap backBitmap, Bitmap frontBitmap) {
        if (!(backBitmap == null || frontBitmap == null)) {
            int height = backBitmap.getHeight();
            int width = backBitmap.getWidth();
            Bitmap bm = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(backBitmap, null, new Rect(0, 0, width, height), paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
            canvas.drawBitmap(frontBitmap, null, new Rect(0, 0, width, height), paint);
            return bm;
        }
        return backBitmap;
    }

    /**
     * Draws front over back into the box left, top, width, height (in back's pixels); the result
     * has back's size. Either bitmap null gives back unchanged.
     */
    public static Bitmap mergeBitmaps(Bitmap back, Bitmap front, int left, int top, int width, int height) {
        if (back == null || front == null) {
            return back;
        }
        Rect rectBack = new Rect(0, 0, back.getWidth(), back.getHeight());
        Rect rectFront = new Rect(left, top, left + width, top + height);
        return mergeBitmaps(back, front, back.getWidth(), back.getHeight(), rectBack, rectFront);
    }

    /**
     * Builds a new ARGB_8888 bitmap of width by height and scales each source into its rectangle,
     * back first and front on top.
     */
    public static Bitmap mergeBitmaps(Bitmap back, Bitmap front, int width, int height, Rect rectBack, Rect rectFront) {
        Bitmap bm = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(back, null, rectBack, paint);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
        canvas.drawBitmap(front, null, rectFront, paint);
        return bm;
    }

    /**
     * -1 as a color int is 0xFFFFFFFF, so the border drawn here is opaque white.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int borderWidth) {
        return toRoundBitmapWithBorder(bitmap, borderWidth, new int[]{-1});
    }

    /**
     * Crops the centered square of the shorter side into a circle and, when borderWidth is
     * positive and colors are given, strokes a ring on its edge.
     */
    public static Bitmap toRoundBitmapWithBorder(Bitmap bitmap, int borderWidth, int[] buildbackcolor) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean isPortrait = width < height;
            int size = isPortrait ? width : height;
            // ARGB_4444 uses half the memory of ARGB_8888 at lower color depth.
            Bitmap roundConcerImage = Bitmap.createBitmap(size, size, Config.ARGB_4444);
            Canvas canvas = new Canvas(roundConcerImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF rect = new RectF(0.0f, 0.0f, (float) size, (float) size);
            // Corner radii of half the side turn the rounded rectangle into a full circle, which
            // serves as the mask.
            canvas.drawRoundRect(rect, (float) (size / 2), (float) (size / 2), paint);
            // Centers the crop on the longer axis; e.g. a 100x160 portrait image gives size 100
            // and src (0, 30, 100, 130).
            Rect src = isPortrait ? new Rect(0, (height - size) / 2, size, ((height - size) / 2) + size) : new Rect((width - size) / 2, 0, ((width - size) / 2) + size, size);
            // SRC_IN keeps the image only where the circle mask was drawn, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, rect, paint);
            if (borderWidth > 0 && buildbackcolor != null && buildbackcolor.length > 0) {
                Paint pt = new Paint();
                pt.setAntiAlias(true);
                pt.setStyle(Style.STROKE);
                if (buildbackcolor.length > 1) {
                    // More than one color gives a top-to-bottom gradient over the square; a single
                    // color gives a flat stroke.
                    pt.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, rect.bottom, buildbackcolor, null, TileMode.CLAMP));
                } else {
                    pt.setColor(buildbackcolor[0]);
                }
                pt.setStrokeWidth((float) borderWidth);
                // The stroke is centered on the radius, so pulling it in by half the width keeps
                // it inside; e.g. size 60 and border 4 give radius 28, painting from 26 to 30.
                canvas.drawCircle((float) (size / 2), (float) (size / 2), (float) ((size / 2) - (borderWidth / 2)), pt);
            }
            return roundConcerImage;
        } catch (Exception e) {
            DanmakuLog.info("BitmapUtil", "toRoundBitmap error:" + e.getMessage());
            return bitmap;
        }
    }

    public static AnimatedWebpDrawable loadWebp(String url) {
        return loadWebpWithCallback(url, false, null);
    }

    /**
     * The callback is called synchronously only on a cache hit. With useSmallCache the pending-key
     * check is skipped, so each call that misses the small cache starts another load.
     */
    public static AnimatedWebpDrawable loadWebpWithCallback(String url, boolean useSmallCache, WebpCallback callback) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LruCache<String, AnimatedWebpDrawable> cache;
        if (useSmallCache) {
            cache = webpSmallCache;
        } else {
            cache = webpMemCache;
        }
        AnimatedWebpDrawable result = cache.get(url);
        if (result == null) {
            synchronized (lock) {
                if (!loadingUrls.contains(url) || useSmallCache) {
                    loadingUrls.add(url);
                    if (imageLoader == null || imageLoader.get() == null) {
                        webpTask = new WebpLoadTask(useSmallCache, callback);
                        // The "0" type tells WebpLoadTask to download the URL.
                        webpTask.execute(new String[]{url, "0"});
                    } else {
                        Logger2.info("BitmapUtil", "load webp in new way");
                        imageLoader.get().loadWebp(url, new WebpLoadListener() {
                        });
                    }
                    return null;
                }
                return null;
            }
        }
        if (callback != null) {
            callback.onWebpLoaded(result);
        }
        return result;
    }

    public static AnimatedWebpDrawable loadLocalWebp(String url) {
        return loadLocalWebpInternal(url, false, null);
    }

    /**
     * Same cache and pending-key flow as the WebP network loader, but always decodes url as a file
     * path on a WebpLoadTask and returns a cached hit without calling the callback.
     */
    public static AnimatedWebpDrawable loadLocalWebpInternal(String url, boolean useSmallCache, WebpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LruCache<String, AnimatedWebpDrawable> cache;
        if (useSmallCache) {
            cache = webpSmallCache;
        } else {
            cache = webpMemCache;
        }
        AnimatedWebpDrawable result = cache.get(url);
        if (result != null) {
            return result;
        }
        synchronized (lock) {
            if (loadingUrls.contains(url)) {
                return null;
            }
            loadingUrls.add(url);
            webpTask = new WebpLoadTask(useSmallCache, callback);
            // The "1" type tells WebpLoadTask to decode a local file.
            webpTask.execute(new String[]{url, "1"});
            return null;
        }
    }

    public interface WebpLoadListener {

    }

    /**
     * Holds only the most recently started WebP task, which is the one clearCaches cancels.
     */
    private static WebpLoadTask webpTask = new WebpLoadTask(false, null);

    public interface WebpCallback {
        void onWebpLoaded(AnimatedWebpDrawable animatedWebpDrawable);
    }

    /**
     * Background worker for one WebP key: params[0] is the URL or path and params[1] the source
     * type; the result goes to the cache matching useSmallCache.
     */
    private static class WebpLoadTask extends AsyncTask<String, Void, Void> {
        private boolean useSmallCache;

        private WebpLoadTask(boolean useSmallCache, WebpCallback callback) {
            this.useSmallCache = useSmallCache;
        }

        @Override
        protected Void doInBackground(String... params) {
            AnimatedWebpDrawable webp;
            Thread.currentThread().setName("webp_imgcache_task");
            if (params.length < 2) {
                return null;
            }
            // params[1]: "0" downloads params[0], "1" decodes it as a local file
            String type = params[1];
            if ("0".equals(type)) {
                webp = BitmapUtil2.downloadWebp(params[0]);
            } else if ("1".equals(type)) {
                webp = BitmapUtil2.decodeLocalWebp(params[0]);
            } else {
                webp = null;
            }
            if (webp != null) {
                if (useSmallCache) {
                    webpSmallCache.put(params[0], webp);
                } else {
                    webpMemCache.put(params[0], webp);
                }
            }
            // Cleared whether or not decoding worked, so a failed load can be retried.
            loadingUrls.remove(params[0]);
            return null;
        }
    }

    public static AnimatedWebpDrawable decodeLocalWebp(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            File file = new File(imgPath);
            if (!file.exists()) {
                IoUtil.close(null);
                return null;
            }
            fis = new FileInputStream(file);
            AnimatedWebpDrawable bitmap = AnimatedWebpDrawable.fromStream(fis);
            IoUtil.close(fis);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            IoUtil.close(fis);
            return null;
        } catch (Throwable th) {
            IoUtil.close(fis);
            throw th;
        }
    }

    /**
     * Uses the same timeouts as downloadBitmap but does not check whether the device is offline.
     */
    public static AnimatedWebpDrawable downloadWebp(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream is = null;
        HttpURLConnection conn = null;
        AnimatedWebpDrawable drawable;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(1300);
            conn.setReadTimeout(2000);
            is = conn.getInputStream();
            drawable = AnimatedWebpDrawable.fromStream(is);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            IoUtil.close(is);
        }
        return null;
    }
    
    /**
     * A non-positive width or height returns source itself. Otherwise source is stretched into a
     * new ARGB_4444 bitmap and is not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Rect to = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(source, null, to, paint);
        return bitmap;
    }
    
    /**
     * Only the latest bitmap and WebP tasks are cancelled, with interruption. Recycling the shared
     * BulletResources bitmaps makes any remaining reference to them unusable for drawing.
     */
    public static void clearCaches() {
        bitmapTask.cancel(true);
        webpTask.cancel(true);
        loadingUrls.clear();
        memCache.evictAll();
        smallMemCache.evictAll();
        webpSmallCache.evictAll();
        webpMemCache.evictAll();
        if (BulletResources.firstBitmap != null) {
            BulletResources.firstBitmap.recycle();
            BulletResources.firstBitmap = null;
        }
        if (BulletResources.secondBitmap != null) {
            BulletResources.secondBitmap.recycle();
            BulletResources.secondBitmap = null;
        }
        BulletResources.release();
        BulletResources.secondCache.clear();
        BulletResources.firstCache.clear();
        BulletResources.reset();
    }
    
    /**
     * When the computed size changes, the placeholder is dropped so getPlaceholder rebuilds it,
     * and padding is read again from resources.
     */
    public static void setBitmapSize(int width) {
        int size = width - padding*2;
        if(size != bitmapSize) {
            placeholder = null;
            padding = DanmakuContext.appContext.getResources().getInteger(IntegerIds.imagePadding);
        }
        bitmapSize = size;
    }
 
}
