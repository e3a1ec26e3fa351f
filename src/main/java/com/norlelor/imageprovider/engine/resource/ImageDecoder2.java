/*
 * Decodes encoded image bytes into Bitmaps sized for a request, in two passes. A bounds-only
 * decode reads the image size, calculateInSampleSize turns it into a power-of-two sample size, and
 * a second decode produces the pixels. decodeBitmap picks between a Java-heap path, which may
 * reuse a pooled bitmap as inBitmap, and an ashmem path, which sets purgeable options and passes
 * the result to CustomBitmapsAshmem.pinBitmap. Both paths borrow a scratch buffer from the shared
 * TEMP_STORAGE pool and return it in finally. An OutOfMemoryError clears the ResourceStore and is
 * rethrown as IllegalStateException, while other exceptions trigger one more decode attempt.
 */
package com.norlelor.imageprovider.engine.resource;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlelor.afinal.bitmap.core.memory.CustomBitmapsAshmem;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.internal.ImageProviderConfig;
import com.norlelor.imageprovider.internal.ResourceStore;
import com.norlelor.imageprovider.util.ImageLog;

public class ImageDecoder2 {
    public static final String TAG = "ImageProvider/Decoder";
    /**
     * This is the fraction past a whole downsample ratio that must be reached before rounding up;
     * see calculateInSampleSize.
     */
    public static final float DOWNSAMPLE_THRESHOLD = 0.85f;
    /**
     * Supplies inBitmap candidates and is cleared entirely on OutOfMemoryError.
     */
    private final ResourceStore bitmapPool;
    /**
     * Static, so scratch decode buffers are shared by every decoder instance.
     */
    public static final TempStoragePool TEMP_STORAGE = new TempStoragePool();

    public ImageDecoder2(ResourceStore bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Returns the configured forced sample size only when isUseInSampleSizeByUser and
     * isForceSampleSizeEnabled are both true and the image meets both minimum dimensions.
     * Otherwise it returns -1 as the not-forced marker.
     */
    private int forcedSampleSize(int outWidth, int outHeight) {
        ImageProviderConfig config = ImageProviderConfig.getInstance();
        if (config.isUseInSampleSizeByUser()
                && config.isForceSampleSizeEnabled()
                && outWidth >= config.getForceSetSampleMinWidth()
                && outHeight >= config.getForceSetSampleMinHeight()) {
            return config.getForceInSampleSize();
        }
        return -1;
    }

    private int calculateInSampleSize(ImageRequest request, BitmapFactory.Options options,
                                      int targetWidth, int targetHeight) {
        // Raw height and width of image
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;
        int forcedSampleSize = forcedSampleSize(outWidth, outHeight);
        // A forced size overrides the target-based calculation, even when targets are unset or
        // larger than the image.
        if (forcedSampleSize != -1) {
            if (ImageLog.isDebugEnabled()) {
                ImageLog.debug(TAG, "calculateInSampleSize: force inSampleSize = " + forcedSampleSize + ", url =" + request.getUrl());
            }
            return forcedSampleSize;
        }

        int inSampleSize = 1;
        // Without positive targets, or when the image already fits both, no subsampling is done.
        if (targetWidth > 0 && targetHeight > 0) {
            if (outWidth > targetWidth || outHeight > targetHeight) {
                // Takes the smaller of the width and height ratios and rounds its fraction up only
                // at 0.85 or more; highestOneBit then rounds down to a power of two. Examples:
                // 1000x800 into 300x300 gives min(3.33, 2.67) = 2.67, which floors to 2 and stays
                // 2. A ratio of 3.9 becomes 4, and 3.5 becomes 3, then 2.
                float ratio = Math.min(outWidth * 1f / targetWidth, outHeight * 1f / targetHeight);
                double logRatio = Math.floor(ratio);
                if ((ratio - logRatio) >= DOWNSAMPLE_THRESHOLD) {
                    logRatio++;
                }
                inSampleSize = (int) logRatio;
                inSampleSize = Integer.highestOneBit(inSampleSize);
                // When only one side exceeds its target, the smaller ratio can be below 1, e.g.
                // 0.5, which floors to 0; this keeps the result at 1.
                inSampleSize = Math.max(1, inSampleSize);
            }
        }
        return inSampleSize;
    }

    /**
     * Chooses the path from the global ashmem setting and passes the buffer's array with its
     * offset, using the limit as the decode length.
     */
    public Bitmap decodeBitmap(ImageRequest request, GrowableByteBuffer data, int requestWidth, int requestHeight, Bitmap.Config config) {
        ImageProviderConfig providerConfig = ImageProviderConfig.getInstance();
        if (providerConfig.isBitmapAllocateInAshmem()) {
            return decodeInAshmem(request, data.getBuffer(), data.getOffset(), data.getLimit(), requestWidth, requestHeight, config);
        } else {
            return decodeInJavaHeap(request, data.getBuffer(), data.getOffset(), data.getLimit(), requestWidth, requestHeight, config);
        }
    }

    public Bitmap decodeInJavaHeap(ImageRequest request, byte[] data, int offset, int length, int requestWidth, int requestHeight, Bitmap.Config config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // This pass only fills outWidth and outHeight without allocating pixels, so the sample
            // size can be computed before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, offset, length, options);
            options.inSampleSize = calculateInSampleSize(request, options, requestWidth, requestHeight);
            // set options for decoding.
            options.inMutable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = config;
            options.inDither = true;
            options.inTempStorage = TEMP_STORAGE.acquire();
            // Runs after the sample size and config are set, because the pool lookup receives
            // these options.
            setInBitmap(request, options);
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError error) {
            // Dropping every pooled resource frees memory before rethrowing. The caller sees an
            // IllegalStateException, not an OutOfMemoryError.
            bitmapPool.clear();
            ImageLog.error(TAG, "decodeInJavaHeap: OutOfMemoryError happen", error);
            throw new IllegalStateException("outOfMemoryError, clear all cache, wait gc", error);
        } catch (Exception e) {
            ImageLog.error(TAG, "decodeInJavaHeap: ocurr exception", e);
            // The retry drops the reuse candidate and falls back to ARGB_8888 while keeping the
            // computed sample size. An exception thrown by this retry is not caught here.
            options.inBitmap = null;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } finally {
            // Runs on every exit. If the buffer was never acquired, inTempStorage is null and
            // release just returns false.
            TEMP_STORAGE.release(options.inTempStorage);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void setDecodeOptions(BitmapFactory.Options options, int inSampleSize, Bitmap.Config config) {
        options.inDither = true;
        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        options.inMutable = true;
    }

    /**
     * With reuse disabled, inBitmap is cleared explicitly. Otherwise the pool proposes a resource
     * for these options, and it is set only if isUnused reports no holders; a candidate still in
     * use is logged but not set.
     */
    private void setInBitmap(ImageRequest request, BitmapFactory.Options options) {
        if (!request.isUseInBitmap()) {
            options.inBitmap = null;
            return;
        }
        ImageResource cache = bitmapPool.decode(options);
        if (cache != null && cache.isUnused()) {
            options.inBitmap = cache.getBitmap2();
        }
        logInBitmap(request, options, cache);
    }

    public Bitmap decodeInAshmem(ImageRequest request, byte[] data, int offset, int length, int requestWidth, int requestHeight, Bitmap.Config config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inPreferredConfig = config;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, offset, length, options);
            int inSampleSize = calculateInSampleSize(request, options, requestWidth, requestHeight);
            setDecodeOptions(options, inSampleSize, config);
            options.inTempStorage = TEMP_STORAGE.acquire();
            Bitmap result = BitmapFactory.decodeByteArray(data, offset, length, options);
            // Only a successful decode reaches the pin call.
            CustomBitmapsAshmem.pinBitmap(result);
            return result;
        } catch (OutOfMemoryError error) {
            bitmapPool.clear();
            ImageLog.error(TAG, "decodeInAshmem: OutOfMemoryError happen", error);
            throw new IllegalStateException("outOfMemoryError, clear all cache, wait gc", error);
        } catch (Exception e) {
            ImageLog.error(TAG, "decodeInAshmem: ocurr exception, will not pin bitmap", e);
            // The retry reuses the options exactly as they were left, and its result is returned
            // unpinned.
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } finally {
            TEMP_STORAGE.release(options.inTempStorage);
        }
    }

    /**
     * When debug logging is on, logs at debug level if a candidate was found, including one
     * rejected as in use, and at info level if none was. Nothing is logged otherwise.
     */
    public void logInBitmap(ImageRequest request, BitmapFactory.Options options, ImageResource bitmap) {
        if (!ImageLog.isDebugEnabled()) {
            return;
        }
        if (bitmap != null) {
            ImageLog.debug(TAG, "setInBitmap: find inBitmap, require = [" + options.outWidth + "," + options.outHeight + "," + options.inSampleSize + "," +
                    options.inPreferredConfig + "], url =" + request.getUrl() + " <= reuse bitmap " + bitmap.getDescription());
        } else {
            ImageLog.info(TAG, "setInBitmap: no inBitmap, require = [" + options.outWidth + "," + options.outHeight + "," + options.inSampleSize + "," +
                    options.inPreferredConfig + "], url =" + request.getUrl());
        }
    }
}
