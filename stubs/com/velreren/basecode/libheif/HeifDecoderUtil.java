// Stand-in for the native HEIF/AVIF decoder library (libheif with its JNI glue), which no
// registry serves. The decoder below keeps the settings the image loader gives it and decodes
// through Android's own BitmapFactory, which reads HEIF from Android 9 and AVIF from Android 12;
// on older systems such images fail to decode.
package com.velreren.basecode.libheif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.internal.Closeables;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.BitmapPool;

import androidx.core.util.Pools;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The HEIF/AVIF decoder the image loader registers with Fresco.
 */
public final class HeifDecoderUtil {

    private HeifDecoderUtil() {
    }

    /**
     * Decodes one HEIF or AVIF image to a static bitmap.
     */
    public static class HeifFormatDecoder implements ImageDecoder {

        private int decodeMode;
        private boolean debugEnabled;
        private int decodeFlags;
        private BitmapPool bitmapPool;
        private int maxNumThreads;
        private Pools.SynchronizedPool<ByteBuffer> bufferPool;

        public void setDecodeMode(int decodeMode) {
            this.decodeMode = decodeMode;
        }

        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        /**
         * Bit flags of the native decoder; kept, not used by this stand-in.
         */
        public void setDecodeFlags(int decodeFlags) {
            this.decodeFlags = decodeFlags;
        }

        public void setPools(BitmapPool bitmapPool, int maxNumThreads,
                             Pools.SynchronizedPool<ByteBuffer> bufferPool) {
            this.bitmapPool = bitmapPool;
            this.maxNumThreads = maxNumThreads;
            this.bufferPool = bufferPool;
        }

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     ImageDecodeOptions options) {
            if (encodedImage == null) {
                return null;
            }
            InputStream in = encodedImage.getInputStream();
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = Math.max(1, encodedImage.getSampleSize());
                if (options != null && options.bitmapConfig != null) {
                    decodeOptions.inPreferredConfig = options.bitmapConfig;
                }
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
                if (bitmap == null) {
                    return null;
                }
                return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(),
                        ImmutableQualityInfo.FULL_QUALITY, encodedImage.getRotationAngle());
            } finally {
                Closeables.closeQuietly(in);
            }
        }
    }
}
