/*
 * Holds process-wide image settings in one lazily built singleton whose fields are volatile, so a
 * value set on one thread is visible to readers on other threads. Setters clamp sizes to the
 * MIN/MAX constants and log the value they chose. The memory cache, InBitmap pool and ashmem
 * setters raise mIsConfigChanged, which stays true until setConfigChanged(false), and the task
 * pool size has its own flag that getTaskPoolSize clears on read. Some settings are forwarded to
 * HttpHeaders2, ImageLog and TimeTracker rather than stored here.
 */
package com.norlelor.imageprovider.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.engine.fetcher.HttpHeaders2;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

/**
 * 设置全局图片策略
 *
 */
public class ImageProviderConfig {
    public static final String TAG = "ImageProvider/Config";
    /**
     * 内存缓存大小上限，单位：byte
     */
    public static final int MAX_MEMORY_CACHE_SIZE = (12 << 20);
    /**
     * 内存缓存大小下限，单位：byte
     */
    public static final int MIN_MEMORY_CACHE_SIZE = (2 << 20);
    /**
     * 默认的 内存缓存大小，单位：byte
     */
    public static final int DEFAULT_MEMORY_CACHE_SIZE = (5 << 20);

    /**
     * Gif 显示图最大size 10M，单位：byte
     */
    public static final int MAX_GIF_SIZE = 10 * 1024 * 1024;
    /**
     * Gif 显示图最小size 0M，单位：byte
     */
    public static final int MIN_GIF_SIZE = 0;
    /**
     * InBitmapPool 大小上限：单位：byte
     */
    public static final int MAX_IN_BITMAP_POOL_SIZE = (12 << 20);
    /**
     * 默认的 InBitmapPool 大小：单位：byte
     */
    public static final int DEFAULT_IN_BITMAP_POOL_SIZE = (6 << 20);
    /**
     * 最大的线程池大小
     */
    public static final int MAX_TASK_POOL_SIZE = 5;
    /**
     * 最小的线程池大小
     */
    public static final int MIN_TASK_POOL_SIZE = 2;
    /**
     * 默认的线程池大小
     */
    public static final int DEFAULT_TASK_POOL_SIZE = 4;
    /**
     * Only setBitmapAllocateInAshmem can make this true, and only when
     * AppUtils.isAshmemSupported() holds.
     */
    private volatile boolean mBitmapAllocateInAshmem = false;
    private volatile boolean mMemoryCacheEnable = true;
    /**
     * Default 5 << 20 = 5,242,880 bytes, and setMemoryCacheSize keeps it between 2 MiB and 12 MiB.
     */
    private volatile int mMemoryCacheSize = DEFAULT_MEMORY_CACHE_SIZE;
    /**
     * Starts true so the first reader treats the initial settings as changed, and only
     * setConfigChanged can clear it.
     */
    private volatile boolean mIsConfigChanged = true;

    /**
     * Defaults to the opposite of ashmem support, so the pool starts enabled only where ashmem is
     * unavailable.
     */
    private volatile boolean mInBitmapPoolEnable = !AppUtils.isAshmemSupported();
    /**
     * Default 6 << 20 = 6,291,456 bytes; setInBitmapPoolSize caps it at 12 MiB and uses 0 together
     * with disabling the pool.
     */
    private volatile int mInBitmapPoolSize = DEFAULT_IN_BITMAP_POOL_SIZE;

    private volatile boolean mDiskCacheEnable = true;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. setDiskCacheSize stores any value without clamping, and
     * none of the disk setters raises mIsConfigChanged.
     */
    private volatile int mDiskCacheSize = 50 * 1024 * 1024;
    private volatile int mDiskCacheCount = 10000;

    private volatile int mTaskPoolSize = DEFAULT_TASK_POOL_SIZE;
    /**
     * Starts true so the first isTaskPoolChanged check reports a size to apply.
     */
    private volatile boolean mTaskPoolChanged = true;

    /**
     * RGB_565 stores 2 bytes per pixel, against 4 for ARGB_8888.
     */
    private volatile Bitmap.Config mDefaultDecodeFormate = Bitmap.Config.RGB_565;

    private volatile int mForceInSampleSize = 2;
    private volatile boolean mUseInSampleSizeByUser = false;

    private volatile int mForceSetSampleMinWidth = 0;
    private volatile int mForceSetSampleMinHeight = 0;

    /**
     * DEFAULT_REQUEST_TAG_KEY, declared at the end of the class, has no initializer, so this
     * starts at 0 until setRequestTagKey is called.
     */
    private volatile int mRequestTagKey = DEFAULT_REQUEST_TAG_KEY;

    private volatile boolean mAutoRecycleWhenImageViewDetached = false;

    /**
     * Stays -1 until setGifMaxSize runs, and after that lies in 0..MAX_GIF_SIZE bytes.
     */
    private volatile int mGifMaxSize = -1;
    private volatile boolean mCropByTargetSize;
    private volatile boolean mIsDebugEnabled;

    private Context mContext;

    /**
     * Initialization-on-demand holder: ConfigHolder is initialized, building the instance, on the
     * first call, and JVM class initialization makes that thread-safe.
     */
    public static ImageProviderConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    public int getGifMaxSize() {
        return mGifMaxSize;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 设置缓存最大内存。
     *
     * @param memoryCacheByte 缓存最大内存大小，单位：byte
     */
    public void setMemoryCacheSize(int memoryCacheByte) {
        // Clamps into [2 MiB, 12 MiB]. For example, 1 MiB (1,048,576) becomes 2,097,152 bytes, 20
        // MiB becomes 12,582,912, and in-range values are kept as given.
        if (memoryCacheByte < MIN_MEMORY_CACHE_SIZE) {
            mMemoryCacheSize = MIN_MEMORY_CACHE_SIZE;
            ImageLog.warn(TAG, "setMemoryCacheSize:", new IllegalArgumentException("memoryCacheSize must larger than " + AppUtils.toMegabytes(MIN_MEMORY_CACHE_SIZE)
                    + ", current set memoryCacheSize = " + AppUtils.toMegabytes(memoryCacheByte)
                    + ", will use " + AppUtils.toMegabytes(MIN_MEMORY_CACHE_SIZE) + " instead"));
        } else if (memoryCacheByte > MAX_MEMORY_CACHE_SIZE) {
            mMemoryCacheSize = MAX_MEMORY_CACHE_SIZE;
            ImageLog.warn(TAG, "setMemoryCacheSize:", new IllegalArgumentException("memoryCacheSize must smaller than " + AppUtils.toMegabytes(MAX_MEMORY_CACHE_SIZE)
                    + ", current set memoryCacheSize = " + AppUtils.toMegabytes(memoryCacheByte)
                    + ", will use " + AppUtils.toMegabytes(MAX_MEMORY_CACHE_SIZE) + " instead"));
        } else {
            mMemoryCacheSize = memoryCacheByte;
            ImageLog.info(TAG, "setMemoryCacheSize: memoryCacheSize = " + AppUtils.toMegabytes(memoryCacheByte));
        }
        // Raised on every branch, even when the clamped size equals the previous one.
        mIsConfigChanged = true;
    }

    /**
     * 获取磁盘缓存大小。
     *
     * @return 磁盘缓存大小，单位：byte
     */
    public int getDiskCacheSize() {
        return mDiskCacheSize;
    }


    public int getDiskCacheCount() {
        return mDiskCacheCount;
    }

    /**
     * 强制降低返回图大小
     *
     * @param forceInSampleSize 降低倍数
     */
    public void setForceInSampleSize(int forceInSampleSize) {
        // Values below 1 become 1 (0 or -3 both give 1), so the factor never drops under 1 from
        // its default of 2.
        mForceInSampleSize = forceInSampleSize < 1 ? 1 : forceInSampleSize;
    }

    /**
     * 强制降低返回图Width
     *
     * @param forceSetSampleMinWidth 值
     */
    public void setForceSetSampleMinWidth(int forceSetSampleMinWidth) {
        // No range check. isForceSampleSizeEnabled needs both this and the minimum height above 0.
        mForceSetSampleMinWidth = forceSetSampleMinWidth;
    }

    /**
     * 获取缓存最大内存。
     *
     * @return 缓存最大内存，单位：byte
     */
    public int getMemoryCacheSize() {
        return mMemoryCacheSize;
    }

    public void setRequestTagKey(int requestTagKey) {
        mRequestTagKey = requestTagKey;
    }

    /**
     * 获取 InBitmap Pool 大小。
     *
     * @return InBitmap Pool 大小，单位：byte
     */
    public int getInBitmapPoolSize() {
        return mInBitmapPoolSize;
    }

    /**
     * 设置 Gif 图片允许显示最大 size，单位，kb。
     *
     * @param gifMaxSize Gif 图片显示最大的 size
     */
    public void setGifMaxSize(int gifMaxSize) {
        // Input is in kilobytes and is stored in bytes: 2048 becomes 2,097,152, inside the
        // 10,485,760-byte cap.
        gifMaxSize *= 1024;
        // Negative input clamps to 0 and anything over 10,240 KB clamps to MAX_GIF_SIZE; no branch
        // raises mIsConfigChanged.
        if (gifMaxSize < MIN_GIF_SIZE) {
            mGifMaxSize = MIN_GIF_SIZE;
            ImageLog.warn(TAG, "setGifMaxSize:", new IllegalArgumentException("setGifMaxSize must larger than " + AppUtils.toMegabytes(MIN_GIF_SIZE)
                    + ", current setGifMaxSize = " + AppUtils.toMegabytes(gifMaxSize)
                    + ", will use " + AppUtils.toMegabytes(MIN_GIF_SIZE) + " instead"));
        } else if (gifMaxSize > MAX_GIF_SIZE) {
            mGifMaxSize = MAX_GIF_SIZE;
            ImageLog.warn(TAG, "setGifMaxSize:", new IllegalArgumentException("setGifMaxSize must smaller than " + AppUtils.toMegabytes(MAX_GIF_SIZE)
                    + ", current setGifMaxSize = " + AppUtils.toMegabytes(gifMaxSize)
                    + ", will use " + AppUtils.toMegabytes(MAX_GIF_SIZE) + " instead"));
        } else {
            mGifMaxSize = gifMaxSize;
            ImageLog.info(TAG, "setGifMaxSize: gifMaxSize = " + AppUtils.toMegabytes(mGifMaxSize));
        }
    }

    /**
     * 设置磁盘缓存大小。
     *
     * @param diskCacheSize 磁盘缓存大小，单位：byte
     */
    public void setDiskCacheSize(int diskCacheSize) {
        mDiskCacheSize = diskCacheSize;
    }

    public void setDiskCacheCount(int diskCacheCount) {
        mDiskCacheCount = diskCacheCount;
    }

    /**
     * 是否开启InBitmap Pool。
     *
     * @param enable true 开启 | false 关闭
     */
    public void setInBitmapPoolEnable(boolean enable) {
        // On devices that support ashmem, or once ashmem allocation is on, the pool is forced off
        // whatever enable says.
        if (AppUtils.isAshmemSupported() || mBitmapAllocateInAshmem) {
            mInBitmapPoolEnable = false;
        } else {
            mInBitmapPoolEnable = enable;
            if (mInBitmapPoolEnable) {
                // Keeps the two modes exclusive, so enabling the pool leaves ashmem allocation
                // off.
                mBitmapAllocateInAshmem = false;
            }
        }
        mIsConfigChanged = true;
    }

    /**
     * 设置 InBitmap Pool 大小。
     *
     * @param size InBitmap Pool 大小，单位：byte
     */
    public void setInBitmapPoolSize(int size) {
        // A size of 0 or less also disables the pool. A later positive size does not re-enable it,
        // so setInBitmapPoolEnable(true) must follow.
        if (size <= 0) {
            mInBitmapPoolSize = 0;
            mInBitmapPoolEnable = false;
            ImageLog.warn(TAG, "setInBitmapPoolSize: inBitmapPoolSize = " + size);
        } else if (size > MAX_IN_BITMAP_POOL_SIZE) {
            mInBitmapPoolSize = MAX_IN_BITMAP_POOL_SIZE;
            ImageLog.warn(TAG, "setInBitmapPoolSize:", new IllegalArgumentException("inBitmapPoolSize must smaller than " + AppUtils.toMegabytes(MAX_IN_BITMAP_POOL_SIZE)
                    + "M, current setInBitmapPoolSize = " + AppUtils.toMegabytes(size)
                    + "M, will use " + AppUtils.toMegabytes(MAX_IN_BITMAP_POOL_SIZE) + " instead"));
        } else {
            mInBitmapPoolSize = size;
            ImageLog.info(TAG, "setInBitmapPoolSize: inBitmapPoolSize = " + AppUtils.toMegabytes(size));
        }
        mIsConfigChanged = true;
    }

    /**
     * 设置线程池大小。
     *
     * @param size 线程池大小
     */
    public void setTaskPoolSize(int size) {
        // Clamps into [2, 5] and raises mTaskPoolChanged only if the stored size actually changes.
        // For example, from 4, setTaskPoolSize(9) stores 5 and raises the flag, and a second call
        // with 9 leaves the flag as it is.
        int oldSize = mTaskPoolSize;
        if (size < MIN_TASK_POOL_SIZE) {
            mTaskPoolSize = MIN_TASK_POOL_SIZE;
            ImageLog.warn(TAG, "taskPoolSize must larger than " + MIN_TASK_POOL_SIZE
                    + ", current taskPoolSize = " + size
                    + ", will use " + MIN_TASK_POOL_SIZE + " instead");
        } else if (size > MAX_TASK_POOL_SIZE) {
            mTaskPoolSize = MAX_TASK_POOL_SIZE;
            ImageLog.warn(TAG, "taskPoolSize must smaller than " + MAX_TASK_POOL_SIZE
                    + ", current taskPoolSize = " + size
                    + ", will use " + MAX_TASK_POOL_SIZE + " instead");
        } else {
            mTaskPoolSize = size;
            ImageLog.info(TAG, "setTaskPoolSize: taskPoolSize = " + size);
        }
        if (oldSize != mTaskPoolSize) {
            mTaskPoolChanged = true;
        }
    }

    /**
     * 设置是否允许打印日志
     *
     * @param logEnable true | false;
     */
    public void setLogEnable(boolean logEnable) {
        // Forwards to ImageLog; nothing is stored on this object.
        ImageLog.setLogEnabled(logEnable);
    }

    /**
     * 强制降低返回图Height
     */
    public void setForceSetSampleMinHeight(int forceSetSampleMinHeight) {
        mForceSetSampleMinHeight = forceSetSampleMinHeight;
    }

    /**
     * Stored in TimeTracker, which isLogToFileEnabled reads back.
     */
    public void setLogToFile(boolean enabled) { TimeTracker.setEnabled(enabled); }

    /**
     * Separate from isDebugLogEnabled, which reads ImageLog.sDebug instead of this field.
     */
    public void setDebugEnabled(boolean enabled) {
        mIsDebugEnabled = enabled;
    }

    /**
     * The only way to clear mIsConfigChanged; a consumer can pass false after applying the current
     * settings.
     */
    public void setConfigChanged(boolean configChanged) {
        mIsConfigChanged = configChanged;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /***
     * 设置host的版本号，用于标记客户端版本
     *
     * @param version：版本号
     */
    public void addHost(String version) {
        // Same effect as setUserAgentVersion: both set the client version on the shared
        // HttpHeaders2.
        HttpHeaders2.getInstance().setClientVersion(version);
    }

    /**
     * Sets the client version that the User-Agent of image requests carries.
     */
    public void setUserAgentVersion(String version) {
        HttpHeaders2.getInstance().setClientVersion(version);
    }

    /***
     * 是否开启内存缓存
     */
    public void setMemoryCacheEnable(boolean enabled) {
        // Raises mIsConfigChanged even if enabled matches the current value.
        mMemoryCacheEnable = enabled;
        mIsConfigChanged = true;
        ImageLog.info(TAG, "setMemoryCacheEnable: " + enabled);
    }

    /**
     * 当图片尺寸不匹配时，是否进行裁剪
     */
    public boolean isCropByTargetSize() {
        return mCropByTargetSize;
    }

    public void setDiskCacheEnable(boolean enabled) {
        mDiskCacheEnable = enabled;
    }

    /**
     * 设置InSampleSize计算规则，是否由用户设置
     *
     * @param enabled true：由用户强制设置inSampleSize | false：由ImageProvider默认规则设置 默认ImageProvider
     */
    public void setUseInSampleSizeByUser(boolean enabled) {
        mUseInSampleSizeByUser = enabled;
    }

    public boolean isBitmapAllocateInAshmem() {
        return mBitmapAllocateInAshmem;
    }

    public boolean isMemoryCacheEnable() {
        return mMemoryCacheEnable;
    }

    /**
     * 设置imageView detach from window 时是否自动回收Bitmap
     *
     * @param enabled :默认不开启
     */
    public void setAutoRecycle(boolean enabled) {
        mAutoRecycleWhenImageViewDetached = enabled;
    }

    public boolean isInBitmapPoolEnable() {
        return mInBitmapPoolEnable;
    }

    /**
     * 设置原始分辨Bitmap style  默认：RGB_565
     */
    public void setDefaultDecodeFormat(Bitmap.Config config) {
        mDefaultDecodeFormate = config;
    }

    /**
     * 默认的图片是否开启 Ashmem
     *
     * @param open true:开启
     */
    public void setBitmapAllocateInAshmem(boolean open) {
        // Where ashmem is unsupported the flag is forced false regardless of open, and turning it
        // on switches the InBitmap pool off.
        if (AppUtils.isAshmemSupported()) {
            mBitmapAllocateInAshmem = open;
            if (mBitmapAllocateInAshmem) {
                mInBitmapPoolEnable = false;
            }
        } else {
            mBitmapAllocateInAshmem = false;
        }
        mIsConfigChanged = true;
    }

    public void removeHost(String host) {
        // Passes the host on to HttpHeaders2.addCapability.
        HttpHeaders2.getInstance().addCapability(host);
    }

    /**
     * 当图片尺寸不匹配时，是否进行裁剪
     *
     * @param enabled true：裁剪 | false：不裁剪
     */
    public void setCropByTargetSize(boolean enabled) {
        mCropByTargetSize = enabled;
    }

    public boolean isDiskCacheEnable() {
        return mDiskCacheEnable;
    }

    public int getTaskPoolSize() {
        // Read-and-reset: check isTaskPoolChanged before calling this, because this call clears
        // the flag. A later isTaskPoolChanged returns false until setTaskPoolSize stores a
        // different size.
        mTaskPoolChanged = false;
        return mTaskPoolSize;
    }

    public boolean isTaskPoolChanged() {
        return mTaskPoolChanged;
    }

    public Bitmap.Config getDefaultDecodeFormat() {
        return mDefaultDecodeFormate;
    }

    public int getForceInSampleSize() {
        return mForceInSampleSize;
    }

    public boolean isUseInSampleSizeByUser() {
        return mUseInSampleSizeByUser;
    }

    public int getForceSetSampleMinWidth() {
        return mForceSetSampleMinWidth;
    }

    public int getForceSetSampleMinHeight() {
        return mForceSetSampleMinHeight;
    }

    //两者缺一不可
    public boolean isForceSampleSizeEnabled() {
        // Both minimum dimensions must be above 0; for example, width 300 with height 0 leaves
        // forcing off.
        return mForceSetSampleMinWidth > 0 && mForceSetSampleMinHeight > 0 && mForceInSampleSize >= 1;
    }

    @Override
    public String toString() {
        // Sizes are printed through AppUtils.toMegabytes followed by "M". The GIF size, the
        // context, and the debug and auto-recycle flags are not included.
        return "ImageProviderConfig{" +
                "mBitmapAllocateInAshmem=" + mBitmapAllocateInAshmem +
                ", mMemoryCacheEnable=" + mMemoryCacheEnable +
                ", mMemoryCacheSize=" + AppUtils.toMegabytes(mMemoryCacheSize) +
                "M, mInBitmapPoolEnable=" + mInBitmapPoolEnable +
                ", mInBitmapPoolSize=" + AppUtils.toMegabytes(mInBitmapPoolSize) +
                "M, mDiskCacheEnable=" + mDiskCacheEnable +
                ", mDiskCacheSize=" + AppUtils.toMegabytes(mDiskCacheSize) +
                "M, mDiskCacheCount=" + mDiskCacheCount +
                ", mTaskPoolSize=" + mTaskPoolSize +
                ", mDefaultDecodeFormate=" + mDefaultDecodeFormate +
                ", mUseInSampleSizeByUser=" + mUseInSampleSizeByUser +
                ", mForceInSampleSize=" + mForceInSampleSize +
                ", mForceSetSampleMinWidth=" + mForceSetSampleMinWidth +
                ", mForceSetSampleMinHeight=" + mForceSetSampleMinHeight +
                ", mRequestTagKey=" + mRequestTagKey +
                ", mCropByTargetSize=" + mCropByTargetSize +
                '}';
    }

    public int getRequestTagKey() {
        return mRequestTagKey;
    }

    public boolean isDebugLogEnabled() {
        // Reads ImageLog's static flag rather than state held here.
        return ImageLog.sDebug;
    }

    public boolean isAutoRecycle() {
        return mAutoRecycleWhenImageViewDetached;
    }

    public boolean isLogToFileEnabled() {
        return TimeTracker.isEnabled();
    }

    public boolean isDebugEnabled() {
        return mIsDebugEnabled;
    }

    public boolean isConfigChanged() {
        return mIsConfigChanged;
    }

    private static class ConfigHolder {
        @SuppressLint("StaticFieldLeak")
        static final ImageProviderConfig INSTANCE = new ImageProviderConfig();
    }

    /**
     * The default value of the {@link #mRequestTagKey}
     */
    private static int DEFAULT_REQUEST_TAG_KEY;
}
