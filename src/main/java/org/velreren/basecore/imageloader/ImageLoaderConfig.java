/*
 * Holds every image-loader setting as a final field copied from a Builder in the package-private
 * constructor, so a config is read-only once built except for the white list data. The builder
 * starts from fixed defaults (Fresco on, OkHttp on, hashed keys, 10-second timeouts, 64 requests,
 * ARGB_8888, a 0.25 memory ratio, a 300 ms fade) and its setters overwrite them in place before
 * build. The low-end flag is the one value not taken from the builder: the constructor asks the
 * system's ActivityManager for it. ConfigCallback is the app's per-request hook, and its default
 * methods route getExtras, processUrl and isCallbackEnabled to the three methods an app must
 * implement.
 */
package org.velreren.basecore.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import image.pingback.FrescoPingbackHandler;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

/**
 * Settings of the image loader: which loaders run (the legacy one always, Glide and Fresco when
 * enabled), the network client's timeouts, DNS and interceptors, the URL rules of
 * InterceptorHandler, and Fresco's memory, disk and decoder options. Built once through
 * {@link Builder} (or {@link ConfigBuilder} for a default config) and handed to
 * {@link ImageLoader#init(ImageLoaderConfig)}. Only the white list can change afterwards.
 */
public class ImageLoaderConfig {

    /**
     * The application context when the builder was given a context that has one, otherwise the
     * context passed in, or null when the builder got null; a null context makes the low-end flag
     * false.
     */
    private final Context context;
    private final boolean isDefault;
    private final boolean debug;
    private final boolean frescoEnabled;
    private final boolean glideEnabled;
    private final boolean useOkHttp;
    private final boolean hashKeys;

    // network client
    private final Dns dns;
    private final EventListener eventListener;
    private final SSLSocketFactory sslSocketFactory;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final int ipv6ConnectTimeout;
    private final int maxRequests;
    private final int requestNetType;
    private final int fpRetryCount;
    private final boolean notFoundRetryEnabled;
    private final ConfigCallback configCallback;

    // URL rules
    private final boolean caplistEnabled;
    private final boolean fpEnabled;
    private final String caplistRegexJson;
    private final String suffixRegexJson;
    private final String[] rawList;
    private final String[] pingbackWhitelist;
    private final int probeIntervalMs;
    /**
     * The one field that is not final; volatile so a white list set on one thread is seen by
     * loader threads that read it through getWhiteListData without taking a lock.
     */
    private volatile String whiteListData;

    // decoding and memory
    private final Bitmap.Config bitmapConfig;
    private final boolean heifEnabled;
    private final boolean avifEnabled;
    private final int heifDecodeMode;
    private final boolean animationEnabled;
    private final boolean forceStaticImage;
    private final boolean downsampleEnabled;
    private final boolean autoResizeOpen;
    private final int maxBitmapSize;
    private final int transcodeMaxBitmapSize;
    private final float memoryCacheScale;
    private final float cacheScale;
    private final float gifCacheScale;
    private final float bitmapCacheThreshold;
    private final boolean lowMemoryMode;
    private final boolean lowEndDevice;
    private final boolean bitmapPrepareToDrawEnabled;
    private final int bitmapPrepareToDrawMinBytes;
    private final int bitmapPrepareToDrawMaxBytes;
    private final boolean bitmapPrepareToDrawForPrefetch;
    private final boolean draweeViewPrefetch;
    private final boolean soLoaderEnabled;
    private final boolean touchOnRead;
    private final int defaultFadeDuration;

    // Fresco pipeline parts; null keeps Fresco's own
    private final DiskCacheConfig mainDiskCacheConfig;
    private final DiskCacheConfig smallImageDiskCacheConfig;
    private final ExecutorSupplier executorSupplier;
    private final Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
    private final PoolFactory poolFactory;
    private final ImageCacheStatsTracker imageCacheStatsTracker;
    private final LoggingDelegate loggingDelegate;
    private final RequestListener requestListener;

    // pingbacks
    private final FrescoPingbackHandler pingbackHandler;
    private final long memoryStaticInterval;
    private final boolean postMemoryHitInfo;

    /**
     * Copies each builder field by plain assignment, so arrays such as rawList and
     * pingbackWhitelist and objects such as the DNS or pool factory are shared with the builder
     * rather than cloned. Three names change on the way: resizeEnabled becomes autoResizeOpen,
     * memoryRatio becomes memoryCacheScale and diskCacheConfig becomes mainDiskCacheConfig.
     */
    ImageLoaderConfig(Builder b) {
        context = b.context;
        isDefault = b.isDefault;
        debug = b.debug;
        frescoEnabled = b.frescoEnabled;
        glideEnabled = b.glideEnabled;
        useOkHttp = b.useOkHttp;
        hashKeys = b.hashKeys;
        dns = b.dns;
        eventListener = b.eventListener;
        sslSocketFactory = b.sslSocketFactory;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        writeTimeout = b.writeTimeout;
        ipv6ConnectTimeout = b.ipv6ConnectTimeout;
        maxRequests = b.maxRequests;
        requestNetType = b.requestNetType;
        fpRetryCount = b.fpRetryCount;
        notFoundRetryEnabled = b.notFoundRetryEnabled;
        configCallback = b.configCallback;
        caplistEnabled = b.caplistEnabled;
        fpEnabled = b.fpEnabled;
        caplistRegexJson = b.caplistRegexJson;
        suffixRegexJson = b.suffixRegexJson;
        rawList = b.rawList;
        pingbackWhitelist = b.pingbackWhitelist;
        probeIntervalMs = b.probeIntervalMs;
        whiteListData = b.whiteListData;
        bitmapConfig = b.bitmapConfig;
        heifEnabled = b.heifEnabled;
        avifEnabled = b.avifEnabled;
        heifDecodeMode = b.heifDecodeMode;
        animationEnabled = b.animationEnabled;
        forceStaticImage = b.forceStaticImage;
        downsampleEnabled = b.downsampleEnabled;
        autoResizeOpen = b.resizeEnabled;
        maxBitmapSize = b.maxBitmapSize;
        transcodeMaxBitmapSize = b.transcodeMaxBitmapSize;
        memoryCacheScale = b.memoryRatio;
        cacheScale = b.cacheScale;
        gifCacheScale = b.gifCacheScale;
        bitmapCacheThreshold = b.bitmapCacheThreshold;
        lowMemoryMode = b.lowMemoryMode;
        // Worked out once here from the builder's context, not set by the builder, so it reflects
        // the device at build time and stays fixed for this config.
        lowEndDevice = isLowRamDevice(b.context);
        bitmapPrepareToDrawEnabled = b.bitmapPrepareToDrawEnabled;
        bitmapPrepareToDrawMinBytes = b.bitmapPrepareToDrawMinBytes;
        bitmapPrepareToDrawMaxBytes = b.bitmapPrepareToDrawMaxBytes;
        bitmapPrepareToDrawForPrefetch = b.bitmapPrepareToDrawForPrefetch;
        draweeViewPrefetch = b.draweeViewPrefetch;
        soLoaderEnabled = b.soLoaderEnabled;
        touchOnRead = b.touchOnRead;
        defaultFadeDuration = b.defaultFadeDuration;
        mainDiskCacheConfig = b.diskCacheConfig;
        smallImageDiskCacheConfig = b.smallImageDiskCacheConfig;
        executorSupplier = b.executorSupplier;
        encodedMemoryCacheParamsSupplier = b.encodedMemoryCacheParamsSupplier;
        poolFactory = b.poolFactory;
        imageCacheStatsTracker = b.imageCacheStatsTracker;
        loggingDelegate = b.loggingDelegate;
        requestListener = b.requestListener;
        pingbackHandler = b.pingbackHandler;
        memoryStaticInterval = b.memoryStaticInterval;
        postMemoryHitInfo = b.postMemoryHitInfo;
    }

    /**
     * A device the system reports as low on RAM gets the low-memory Fresco set-up (RGB_565,
     * smaller caches).
     */
    private static boolean isLowRamDevice(Context context) {
        // Without a context the system cannot be asked, so the device counts as not low on RAM and
        // the normal set-up is used.
        if (context == null) {
            return false;
        }
        // getSystemService can return null, which the check below treats the same as a device that
        // is not low on RAM.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public Context getContext() {
        return context;
    }

    /** True for the stand-in config built when a request comes before init. */
    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDebugMode() {
        return debug;
    }

    /**
     * Fresco's log switch is the same debug flag as isDebugMode; there is no separate setting for
     * it.
     */
    public boolean isFrescoLogEnabled() {
        return debug;
    }

    public boolean isFrescoEnabled() {
        return frescoEnabled;
    }

    public boolean isGlideEnabled() {
        return glideEnabled;
    }

    /** Fresco fetches through the app's NetClient instead of a plain OkHttpClient. */
    public boolean useBaselineNetLib() {
        // The inverse of the builder's useOkHttp, which starts true, so a config built without
        // setUseOkHttp(false) answers false here.
        return !useOkHttp;
    }

    public boolean shouldHashKeys() {
        return hashKeys;
    }

    public Dns getDns() {
        return dns;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /** Milliseconds. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Milliseconds. */
    public int getReadTimeout() {
        return readTimeout;
    }

    /** Milliseconds. */
    public int getWriteTimeout() {
        return writeTimeout;
    }

    /** Milliseconds; 0 leaves the client's own. */
    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    /**
     * At least 1 in every built config, because the builder starts at 64 and its setter ignores
     * values below 1.
     */
    public int getMaxRequests() {
        return maxRequests;
    }

    /** 2 and 3 pick a network for image requests; anything else uses the default one. */
    public int getRequestNetType() {
        return requestNetType;
    }

    /** Retries on the fp host; the interceptor is added only for 1 to 3. */
    public int getFpRetryCount() {
        return fpRetryCount;
    }

    public boolean isNotFoundRetryEnabled() {
        return notFoundRetryEnabled;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public boolean isCaplistEnabled() {
        return caplistEnabled;
    }

    /**
     * The same caplistEnabled flag as isCaplistEnabled, under a second name.
     */
    public boolean isCaplistOpen() {
        return caplistEnabled;
    }

    public boolean isFpEnabled() {
        return fpEnabled;
    }

    public String getCaplistRegexJson() {
        return caplistRegexJson;
    }

    public String getSuffixRegexJson() {
        return suffixRegexJson;
    }

    public String[] getRawList() {
        return rawList;
    }

    public String[] getPingbackWhitelist() {
        return pingbackWhitelist;
    }

    /** Milliseconds between fp probes; values up to 5 seconds keep the handler's own. */
    public int getProbeIntervalMs() {
        return probeIntervalMs;
    }

    public String getWhiteListData() {
        return whiteListData;
    }

    /**
     * The only setter on a built config; it replaces the white list data for every later reader
     * and leaves all other settings as built.
     */
    public void setWhiteListData(String whiteListData) {
        this.whiteListData = whiteListData;
    }

    /**
     * Never null: the builder starts at ARGB_8888 and setBitmapConfig ignores a null argument.
     */
    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public boolean isHeifEnabled() {
        return heifEnabled;
    }

    /** Asking the server for HEIC goes with being able to decode it. */
    public boolean isHeicEnabled() {
        // Reads the same heifEnabled flag as isHeifEnabled, so HEIC requests and HEIF decoding are
        // switched on and off together.
        return heifEnabled;
    }

    public boolean isAvifEnabled() {
        return avifEnabled;
    }

    public int getHeifDecodeMode() {
        return heifDecodeMode;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isForceStaticImage() {
        return forceStaticImage;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public boolean isAutoResizeOpen() {
        return autoResizeOpen;
    }

    /** 0 means no cap. */
    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    /** 0 keeps Fresco's transcoder. */
    public int getTranscodeMaxBitmapSize() {
        return transcodeMaxBitmapSize;
    }

    /** Share of the memory class given to the bitmap cache (the builder's memory ratio). */
    public float getMemoryCacheScale() {
        // With the builder's default this is 0.25, a quarter of the memory class.
        return memoryCacheScale;
    }

    public float getCacheScale() {
        return cacheScale;
    }

    public float getGifCacheScale() {
        return gifCacheScale;
    }

    public float getBitmapCacheThreshold() {
        return bitmapCacheThreshold;
    }

    public boolean isLowMemoryMode() {
        return lowMemoryMode;
    }

    public boolean isLowEndDevice() {
        return lowEndDevice;
    }

    public boolean isBitmapPrepareToDrawEnabled() {
        return bitmapPrepareToDrawEnabled;
    }

    public int getBitmapPrepareToDrawMinBytes() {
        return bitmapPrepareToDrawMinBytes;
    }

    public int getBitmapPrepareToDrawMaxBytes() {
        return bitmapPrepareToDrawMaxBytes;
    }

    public boolean isBitmapPrepareToDrawForPrefetch() {
        return bitmapPrepareToDrawForPrefetch;
    }

    public boolean isDraweeViewPrefetch() {
        return draweeViewPrefetch;
    }

    public boolean isSoLoaderEnabled() {
        return soLoaderEnabled;
    }

    /** Disk cache entries get their time stamp renewed when read. */
    public boolean isTouchOnRead() {
        return touchOnRead;
    }

    /** Milliseconds. */
    public int getDefaultFadeDuration() {
        return defaultFadeDuration;
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public DiskCacheConfig getSmallImageDiskCacheConfig() {
        return smallImageDiskCacheConfig;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public Supplier<MemoryCacheParams> getEncodedMemoryCacheParamsSupplier() {
        return encodedMemoryCacheParamsSupplier;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public ImageCacheStatsTracker getImageCacheStatsTracker() {
        return imageCacheStatsTracker;
    }

    public LoggingDelegate getLoggingDelegate() {
        return loggingDelegate;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    /**
     * The handler used when the app gave none: there is none, so no image pingbacks are sent.
     */
    public FrescoPingbackHandler getDefaultPingbackHandler() {
        // Returns the same field as getPingbackHandler, so it is null whenever the builder was
        // given no handler.
        return pingbackHandler;
    }

    /** Milliseconds between memory-cache pingbacks. */
    public long getMemoryStaticInterval() {
        return memoryStaticInterval;
    }

    public boolean isPostMemoryHitInfo() {
        return postMemoryHitInfo;
    }

    /**
     * The app's hooks into each image request: whether a network is there, the parameters of the
     * moment (network type, domain and https replacement maps) and the URL rewrite. The loader
     * reads the parameters through {@link #getExtras()} and rewrites through
     * {@link #processUrl(HttpUrl)}.
     */
    public interface ConfigCallback {

        boolean isNetworkAvailable();

        Map<String, Object> getParams();

        HttpUrl convertUrl(HttpUrl httpUrl);

        /**
         * Each call goes to getParams again with nothing cached, so an implementation only needs
         * getParams unless the loader's extras must differ from it.
         */
        default Map<String, Object> getExtras() {
            return getParams();
        }

        default HttpUrl processUrl(HttpUrl httpUrl) {
            // A null URL is answered with null without calling convertUrl, so implementations
            // never get null through this path; any other URL is whatever convertUrl returns.
            return httpUrl == null ? null : convertUrl(httpUrl);
        }

        /** Whether the loader should act on the callback's state, such as probing the fp host. */
        default boolean isCallbackEnabled() {
            // By default the loader acts on the callback only while the app reports a network,
            // e.g. no fp probing while offline.
            return isNetworkAvailable();
        }
    }

    /**
     * Builds a config; unset values keep the defaults below.
     */
    public static class Builder {
        /**
         * Holds the application context from the constructor; it is final, so a builder is tied to
         * one context for all the configs it builds.
         */
        private final Context context;
        private boolean isDefault;
        private boolean debug;
        /**
         * Fresco starts on and Glide off; the legacy loader needs no flag.
         */
        private boolean frescoEnabled = true;
        private boolean glideEnabled;
        private boolean useOkHttp = true;
        /**
         * Hashed cache keys are the default.
         */
        private boolean hashKeys = true;
        private Dns dns;
        private EventListener eventListener;
        private SSLSocketFactory sslSocketFactory;
        /**
         * The three timeouts start at 10,000 ms each, that is 10 seconds, and the IPv6 connect
         * timeout at 0.
         */
        private int connectTimeout = 10_000;
        private int readTimeout = 10_000;
        private int writeTimeout = 10_000;
        private int ipv6ConnectTimeout;
        private int maxRequests = 64;
        private int requestNetType;
        private int fpRetryCount;
        private boolean notFoundRetryEnabled;
        private ConfigCallback configCallback;
        private boolean caplistEnabled;
        private boolean fpEnabled;
        private String caplistRegexJson;
        private String suffixRegexJson;
        private String[] rawList;
        private String[] pingbackWhitelist;
        private int probeIntervalMs;
        private String whiteListData;
        /**
         * Starts at full-colour ARGB_8888; see setBitmapConfig for why it cannot be cleared.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean heifEnabled;
        private boolean avifEnabled;
        private int heifDecodeMode;
        private boolean animationEnabled = true;
        private boolean forceStaticImage;
        private boolean downsampleEnabled = true;
        private boolean resizeEnabled;
        private int maxBitmapSize;
        private int transcodeMaxBitmapSize;
        /**
         * Becomes memoryCacheScale in the config; 0.25 unless setMemoryRatio replaces it.
         */
        private float memoryRatio = 0.25f;
        private float cacheScale = 1f;
        private float gifCacheScale = 1f;
        private float bitmapCacheThreshold;
        private boolean lowMemoryMode;
        private boolean bitmapPrepareToDrawEnabled;
        private int bitmapPrepareToDrawMinBytes;
        private int bitmapPrepareToDrawMaxBytes;
        private boolean bitmapPrepareToDrawForPrefetch;
        private boolean draweeViewPrefetch;
        /**
         * Native libraries are assumed loaded unless the app says otherwise.
         */
        private boolean soLoaderEnabled = true;
        private boolean touchOnRead;
        /**
         * Fade-in of 300 ms unless changed.
         */
        private int defaultFadeDuration = 300;
        private DiskCacheConfig diskCacheConfig;
        private DiskCacheConfig smallImageDiskCacheConfig;
        private ExecutorSupplier executorSupplier;
        private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
        private PoolFactory poolFactory;
        private ImageCacheStatsTracker imageCacheStatsTracker;
        private LoggingDelegate loggingDelegate;
        private RequestListener requestListener;
        private FrescoPingbackHandler pingbackHandler;
        private long memoryStaticInterval;
        private boolean postMemoryHitInfo;

        public Builder(Context context) {
            // Prefers the application context when there is one, so the config holds the
            // process-wide context rather than the one passed in; a null context stays null.
            this.context = context == null ? null
                    : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }

        public Builder setDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** False makes Fresco fetch through the app's NetClient. */
        public Builder setUseOkHttp(boolean useOkHttp) {
            this.useOkHttp = useOkHttp;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        /** Fresco's main disk cache; a later call replaces an earlier one. */
        public Builder setDiskCacheConfig(DiskCacheConfig diskCacheConfig) {
            this.diskCacheConfig = diskCacheConfig;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            // A null argument is ignored, so the previous value stays: ARGB_8888, or whatever an
            // earlier call set.
            if (bitmapConfig != null) {
                this.bitmapConfig = bitmapConfig;
            }
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setResizeEnabled(boolean resizeEnabled) {
            this.resizeEnabled = resizeEnabled;
            return this;
        }

        /** Share of the memory class given to the bitmap cache, e.g. 1f / 160. */
        public Builder setMemoryRatio(float memoryRatio) {
            this.memoryRatio = memoryRatio;
            return this;
        }

        public Builder setEventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        /** Values below 1 keep the default of 64. */
        public Builder setMaxRequests(int maxRequests) {
            // An earlier valid value also survives an invalid one, e.g. setMaxRequests(32)
            // followed by setMaxRequests(0) leaves 32, not 64.
            if (maxRequests > 0) {
                this.maxRequests = maxRequests;
            }
            return this;
        }

        public Builder setConfigCallback(ConfigCallback configCallback) {
            this.configCallback = configCallback;
            return this;
        }

        /** The pools Fresco takes its memory from; null keeps Fresco's own. */
        public Builder setPoolFactory(PoolFactory poolFactory) {
            // Stored as given; null is allowed and leaves the config's pool factory null.
            this.poolFactory = poolFactory;
            return this;
        }

        /**
         * False when Fresco's native libraries are not loaded: encoded images are then held in
         * Java memory and transcoded in Java.
         */
        public Builder setSoLoaderEnabled(boolean soLoaderEnabled) {
            this.soLoaderEnabled = soLoaderEnabled;
            return this;
        }

        public ImageLoaderConfig build() {
            // Each call makes a new config from the builder's current values, so the same builder
            // can build again after more setters; primitive values already built are not affected,
            // but arrays and objects are the same instances in both.
            return new ImageLoaderConfig(this);
        }
    }

    /**
     * The builder the loader uses for its stand-in config, {@code new ConfigBuilder(context)
     * .setDefault(true).build()}.
     */
    public static class ConfigBuilder extends Builder {

        /**
         * Adds nothing to Builder: same defaults, same setters, same application-context handling.
         */
        public ConfigBuilder(Context context) {
            super(context);
        }
    }
}
