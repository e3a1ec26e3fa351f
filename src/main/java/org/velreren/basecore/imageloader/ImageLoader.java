/*
 * Provides a static entry point over a set of image loaders. init builds an ImageLoaderDispatcher
 * from the config and always registers a legacy loader, adding Glide and Fresco loaders when the
 * config enables them; all three share one tracker. Load calls run the default config store's
 * ensureInitialized, build a StringUtils2 request and ask the dispatcher which loader should serve
 * it. They then call that loader's loadImage or submitRequest. When init has not run, the request
 * entry points create a dispatcher from a default config on first use. Cache clearing, eviction,
 * trimming and size queries go to Fresco's image pipeline, and pause state lives in static flags
 * forwarded to the dispatcher.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

import glideimage.GlideImageLoader;
import postprocess.PostProcessor;
import org.velreren.basecore.imageloader.impl.fresco.BaselineFrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.fresco.FrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.fresco.FrescoImageLoaderImpl2;
import org.velreren.basecore.imageloader.impl.legacy.LegacyImageLoaderImpl;

public class ImageLoader {

    /**
     * Set by init, or created lazily with a default config by the request entry points;
     * setPauseWork does nothing while it is still null.
     */
    private static ImageLoaderDispatcher dispatcher;
    /**
     * Last value applied by setPauseWork, as returned by getPauseFlag.
     */
    private static boolean pauseFlag;
    /**
     * When false, setPauseWork ignores requests to pause but still lets work resume.
     */
    private static boolean pauseWorkEnabled = true;
    /**
     * Set only by init; the lazily built default configs are not stored here, so the config-backed
     * getters return 0, null or false until init runs.
     */
    private static ImageLoaderConfig config;

    /**
     * One tracker handed to every loader that init registers, so start and finish times from all
     * loaders meet in a single map.
     */
    public static final ImageLoaderTracker tracker = new ImageLoaderTracker();

    public static void getBitmapRawData(final Context context, final String imageURL,
                                        final boolean keepOnMemory,
                                        final AbstractImageLoader.ImageListener imgListener) {
        ensureInitialized();
        // Defaults to NETWORK_ONLY, which the loader serves through its raw-data hook instead of
        // the display path.
        getBitmapRawData(context, imageURL, keepOnMemory, imgListener,
                AbstractImageLoader.FetchLevel.NETWORK_ONLY);
    }

    public static void loadImage(final Context context, final String imgUrl,
                                 final ImageView imageView,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 final boolean thumbnail) {
        loadImage(context, imgUrl, imageView, imgListener, thumbnail, false);
    }

    public static void getBitmapRawData(final Context context, final String imageURL,
                                        final boolean keepOnMemory,
                                        final AbstractImageLoader.ImageListener imgListener,
                                        final AbstractImageLoader.FetchLevel fetchLevel) {
        ensureInitialized();
        // The request is built only so the dispatcher can pick a loader; the loader is then called
        // with the separate arguments, with keepOnMemory passed as cutMemCache.
        StringUtils2 request = new StringUtils2.Builder().context(context).url(imageURL).cutMemCache(keepOnMemory)
                .listener(imgListener).build();

        if (dispatcher == null) {
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context)
                    .setDefault(true).build();
            dispatcher = new ImageLoaderDispatcher(config);
        }
        AbstractImageLoader loader = dispatcher.getLoader(request);
        // With no matching loader the call ends here and the listener is never notified.
        if (loader != null) {
            loader.loadImage(context, imageURL, imgListener, keepOnMemory, fetchLevel);
        }
    }

    public static void loadImage(final Context context, final String imgUrl,
                                 final ImageView imageView,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 final boolean thumbnail, final boolean isSVG) {
        loadImage(context, imgUrl, imageView, imgListener, thumbnail, isSVG, null);
    }

    public static void loadImage(final Context context, final String imgUrl,
                                 final ImageView imageView,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 final boolean thumbnail, final boolean svg,
                                 final PostProcessor outsideProcessor) {
        ensureInitialized();
        // An empty URL is only logged. The loader then tries the view's tag and reports -1 if that
        // is empty too.
        if (TextUtils.isEmpty(imgUrl)) {
            FLog.e("ImageLoader", "image url is empty");
        }
        // thumbnail is stored as the request's cutMemCache flag.
        StringUtils2 request = new StringUtils2.Builder().context(context).url(imgUrl)
                .listener(imgListener).cutMemCache(thumbnail).svg(svg).imageView(imageView)
                .postProcessor(outsideProcessor).build();

        if (dispatcher == null) {
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context)
                    .setDefault(true).build();
            dispatcher = new ImageLoaderDispatcher(config);
        }
        AbstractImageLoader loader = dispatcher.getLoader(request);
        if (loader != null) {
            // svg is passed in the loader's isSmallVision position.
            loader.loadImage(context, imageView, imgUrl, imgListener, thumbnail, null,
                    svg, outsideProcessor);
        }
    }

    public static void loadImage(final Context context, final String imgUrl,
                                 final AbstractImageLoader.ImageListener imgListener) {
        ensureInitialized();
        loadImage(context, imgUrl, imgListener, false);
    }

    public static void loadImage(final Context context, final String imageURL,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 final boolean cutMemCache) {
        ensureInitialized();
        loadImage(context, imageURL, null, imgListener, cutMemCache, false);
    }

    public static void loadImage(final ImageView imageView) {
        loadImage(imageView, false);
    }

    public static void loadImage(final ImageView imageView, final int loadingImgRes) {
        loadImage(imageView, loadingImgRes, false);
    }

    public static void loadImage(final ImageView imageView, final int loadingImgRes,
                                 final PostProcessor outsideProcessor) {
        loadImage(imageView, loadingImgRes, false, outsideProcessor);
    }

    public static void loadImage(final ImageView imageView, final int loadingImgRes,
                                 final boolean isSVG) {
        loadImage(imageView, loadingImgRes, isSVG, null);
    }

    public static void loadImage(final ImageView imageView, final int loadingImgRes,
                                 final boolean isSVG,
                                 final PostProcessor outsideProcessor) {
        ensureInitialized();
        if (imageView == null) {
            return;
        }
        if (loadingImgRes > 0) {
            imageView.setImageResource(loadingImgRes);
        }
        // This path takes the URL from the view's tag only; a non-String tag gives "".
        String url = (imageView.getTag() instanceof String)
                ? ((String) imageView.getTag()) : "";
        if (TextUtils.isEmpty(url)) {
            FLog.e("ImageLoader", "image url is empty");
        }
        // Unlike the context-based overloads, this goes through submitRequest with the whole
        // request, which carries the placeholder id and post-processor but no listener.
        submitRequest(new StringUtils2.Builder().context(imageView.getContext())
                .url(url).listener(null).cutMemCache(false).loadingImgRes(loadingImgRes).svg(isSVG).imageView(imageView)
                .postProcessor(outsideProcessor).build());
    }

    public static void loadImage(final ImageView imageView,
                                 final PostProcessor outsideProcessor) {
        loadImage(imageView, false, outsideProcessor);
    }

    public static void loadImage(final ImageView imageView,
                                 final AbstractImageLoader.ImageListener imgListener) {
        ensureInitialized();
        loadImage(imageView, imgListener, false);
    }

    public static void loadImage(final ImageView imageView,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 final boolean cutMemCache) {
        ensureInitialized();
        if (imageView == null) {
            return;
        }
        // A missing or non-String tag leaves the URL empty, which ends in an error callback with
        // -1 once the loader checks it.
        String strUrl = "";
        if (imageView.getTag() instanceof String) {
            strUrl = (String) imageView.getTag();
        }
        loadImage(imageView.getContext(), strUrl, imageView, imgListener, cutMemCache);
    }

    public static void loadImage(final ImageView imageView, final boolean isSVG) {
        // -1 means no placeholder, since only positive ids are applied.
        loadImage(imageView, -1, isSVG);
    }

    public static void loadImage(final ImageView imageView, final boolean isSVG,
                                 final PostProcessor outsideProcessor) {
        loadImage(imageView, -1, isSVG, outsideProcessor);
    }

    private static void ensureInitialized() {
        DefaultConfigStore.getInstance().ensureInitialized();
    }

    public static void clearAllCaches() {
        ensureInitialized();
        // The pipeline is touched only after Fresco has been initialized, so this does nothing
        // when the Fresco loader was never set up.
        if (Fresco.hasBeenInitialized()) {
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.clearCaches();
        }
    }

    public static void clearMemoryCaches() {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.clearMemoryCaches();
        }
    }

    /**
     * Copies in 1 KB chunks and creates or overwrites the destination; returns false when the
     * source is missing, not a regular file or unreadable, or when any read or write throws.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists() && oldfile.isFile() && oldfile.canRead()) {
                FileInputStream inStream = new FileInputStream(oldPath); // 读入原wen件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, and only the bytes actually read are written,
                // so a short last chunk is copied exactly.
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();
                fs.close();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void evictFromDiskCache(final String url) {
        ensureInitialized();
        // Unlike the clear and trim methods, eviction does not check whether Fresco has been
        // initialized.
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromDiskCache(uri);
    }

    public static void evictFromMemoryCache(final String url) {
        ensureInitialized();
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromMemoryCache(uri);
    }

    /**
     * Checks existence only, so a directory also returns true; an exception, such as from a null
     * path, gives false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static int getMaxBitmapSize() {
        // 0 until init has stored a config.
        return (config != null) ? config.getMaxBitmapSize() : 0;
    }

    public static int getMemoryCacheSize() {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            MemoryCache<CacheKey, CloseableImage> bitmapCountingMemoryCache
                    = ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
            if (bitmapCountingMemoryCache != null) {
                // Byte size of Fresco's decoded bitmap memory cache; 0 when Fresco is not
                // initialized or that cache is null.
                return bitmapCountingMemoryCache.getSizeInBytes();
            }
        }
        return 0;
    }

    @Deprecated
    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return FrescoImageLoaderImpl2.getNetworkFetcher();
    }

    public static boolean getPauseFlag() {
        return pauseFlag;
    }

    public static String getWhiteListData() {
        return (config != null) ? config.getWhiteListData() : null;
    }

    public static void init(final ImageLoaderConfig config) {
        ImageLoader.config = config;
        // Replaces any earlier dispatcher, including one created lazily with a default config.
        dispatcher = new ImageLoaderDispatcher(config);

        //初始化Legacy加载器。
        OkHttpClient client = OkHttpClientFactory.createOkHttpClient(config);
        // The legacy loader is registered whatever the config flags say, and its OkHttpClient is
        // reused by the Glide loader.
        AbstractImageLoader loader = new LegacyImageLoaderImpl(client);
        loader.setImageLoaderTracker(tracker);

        loader.init(config);
        dispatcher.registerLoader(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER, loader);

        AppLogger.debug = config.isDebugMode();
        //初始化Glide加载器。
        if (config.isGlideEnabled()) {
            loader = new GlideImageLoader(client);
            loader.setImageLoaderTracker(tracker);
            loader.init(config);
            dispatcher.registerLoader(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER, loader);
        }
        //初始化Fresco加载器。
        if (config.isFrescoEnabled()) {
            if (config.useBaselineNetLib()) {
                // Fresco gets either the baseline net client or a second OkHttpClient built from
                // the same config, never the client shared by legacy and Glide.
                loader = new BaselineFrescoImageLoaderImpl(NetClientFactory.createNetClient(config));
            } else {
                loader = new FrescoImageLoaderImpl(OkHttpClientFactory.createOkHttpClient(config));
            }
            // Set on the shared tracker, so from here on it changes how entries from every loader
            // are keyed, not just Fresco's.
            tracker.setHashKeys(config.shouldHashKeys());
            loader.setImageLoaderTracker(tracker);
            loader.init(config);
            config.isFrescoLogEnabled();
            AbstractImageLoader.ImageLoaderType type = AbstractImageLoader.ImageLoaderType.FRESCO_LOADER;
            dispatcher.registerLoader(type, loader);
        }
    }

    @Deprecated
    public static void initFresco(final Context context) {
        ensureInitialized();
        ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context).setDefault(true).build();
        if (config.isFrescoEnabled()) {
            if (config.useBaselineNetLib()) {
                BaselineFrescoImageLoaderImpl.initFresco(context,
                        NetClientFactory.createNetClient(config), config);
                if (AppLogger.debug) {
                    AppLogger.logDebug("ImageLoader", "baseline net lib");
                }
            } else {
                FrescoImageLoaderImpl.initFresco(context,
                        OkHttpClientFactory.createOkHttpClient(config), config);
                if (AppLogger.debug) {
                    AppLogger.logDebug("ImageLoader", "image okhttp");
                }
            }
        }
    }

    public static boolean isCaplistOpen() {
        return config != null && config.isCaplistOpen();
    }

    public static boolean isPauseWorkEnable() {
        return pauseWorkEnabled;
    }

    public static void loadImageWithLocalCacheDir(final Context context, final String strUrl,
                                                  final String strLocalDir,
                                                  final ImageView imageView,
                                                  final AbstractImageLoader.ImageListener
                                                          imgListener,
                                                  final boolean cutMemCache) {
        if (strUrl == null) {
            return;
        }
        if (strLocalDir == null) {
            return;
        }
        // The directory is joined directly to the URL's hex MD5 digest and ".cnt", so strLocalDir
        // must end with a separator; "/data/img/" gives "/data/img/" plus 32 hex chars plus
        // ".cnt".
        String outputFileName = strLocalDir + ImageLoaderTracker.md5Hex(strUrl) + ".cnt";
        if (fileIsExists(outputFileName)) {
            // A cached file is loaded by passing its path in place of the URL.
            loadImage(context, outputFileName, imageView, imgListener, cutMemCache);
        } else {
            ensureInitialized();
            StringUtils2 request = new StringUtils2.Builder().context(context).url(strUrl)
                    .listener(imgListener).cutMemCache(cutMemCache).localCachePath(outputFileName)
                    .imageView(imageView).build();

            if (dispatcher == null) {
                ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context)
                        .setDefault(true).build();
                dispatcher = new ImageLoaderDispatcher(config);
            }
            AbstractImageLoader loader = dispatcher.getLoader(request);
            if (loader != null) {
                // The cache path goes along as localCachePath, and the wrapper forwards each
                // callback only when the caller supplied a listener.
                loader.loadImage(context, imageView, strUrl,
                        new AbstractImageLoader.ImageListener() {
                            public void onErrorResponse(int errorcode) {
                                if (imgListener != null) {
                                    imgListener.onErrorResponse(errorcode);
                                }
                            }

                            public void onSuccessResponse(Bitmap bitmap, String outputFileName) {
                                if (imgListener != null) {
                                    imgListener.onSuccessResponse(bitmap, outputFileName);
                                }
                            }
                        }, cutMemCache, outputFileName, false, null);
            }
        }
    }

    public static void setFBLogDelegate(LoggingDelegate loggingDelegate) {
    }

    public static void setLogLevel(int level) {
        AppLogger.setLogLevel(level);
    }

    public static void setPauseWork(final boolean flag) {
        ensureInitialized();
        if (dispatcher == null) {
            return;
        }
        // Only pausing is blocked while pause work is disabled; a resume with false still reaches
        // the dispatcher.
        if (!pauseWorkEnabled && flag) {
            return;
        }

        FLog.e("ImageLoader", "setPauseWork pauseFlag = " + (flag ? "true" : "false"));
        // The static flag is updated before the dispatcher is told, so getPauseFlag already
        // reflects the new value during that call.
        ImageLoader.pauseFlag = flag;
        dispatcher.setPauseWork(flag);
    }

    public static void setPauseWorkEnable(final boolean enabled) {
        ImageLoader.pauseWorkEnabled = enabled;
    }

    public static void setWhiteListData(String whiteListData) {
        if (config != null) {
            config.setWhiteListData(whiteListData);
        }
    }

    public static void submitRequest(StringUtils2 imgRequest) {
        ensureInitialized();
        if (dispatcher == null) {
            // The default config is built from the request's own context.
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(imgRequest.getContext())
                    .setDefault(true).build();
            dispatcher = new ImageLoaderDispatcher(config);
        }
        AbstractImageLoader loader = dispatcher.getLoader(imgRequest);
        if (loader != null) {
            loader.submitRequest(imgRequest);
        }
    }

    public static void trimMemoryCache(int level) {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            MemoryCache<CacheKey, CloseableImage> cache =
                    ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
            // Levels below 1, such as 0 or negative values, trim as if close to the heap limit; 1
            // and above trim as for low memory while in background.
            if (level < 1) {
                cache.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
            } else {
                cache.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
            }
        }
    }

}
