package com.velreren.fresco.animatedwebp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.internal.Closeables;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

/**
 * Decodes only the first frame of an animated WebP into a static bitmap; the image loader uses it
 * when animation is turned off (as OneFrameHeifDecoder does for HEIF).
 */
public class OneFrameWebpDecoder {

    /** Fresco's own animated-WebP format, so the decoder replaces the animated one. */
    public static final ImageFormat WEBP_ANIMATED_FORMAT = DefaultImageFormats.WEBP_ANIMATED;

    /** RIFF size WEBP VP8X, then the VP8X flags byte. */
    private static final int HEADER_SIZE = 21;
    /** The animation bit of the VP8X flags. */
    private static final int ANIMATION_FLAG = 0x02;

    private OneFrameWebpDecoder() {
    }

    /**
     * Reports WEBP_ANIMATED_FORMAT for an extended WebP (VP8X) with the animation flag set.
     */
    public static class WebpFormatChecker implements ImageFormat.FormatChecker {

        @Override
        public int getHeaderSize() {
            return HEADER_SIZE;
        }

        @Override
        public ImageFormat determineFormat(byte[] header, int headerSize) {
            if (header == null || headerSize < HEADER_SIZE || header.length < HEADER_SIZE) {
                return ImageFormat.UNKNOWN;
            }
            boolean riff = header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F';
            boolean webp = header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
            boolean vp8x = header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X';
            if (riff && webp && vp8x && (header[20] & ANIMATION_FLAG) != 0) {
                return WEBP_ANIMATED_FORMAT;
            }
            return ImageFormat.UNKNOWN;
        }
    }

    /**
     * Decodes the first frame with BitmapFactory, which reads the first frame of an animated WebP.
     */
    public static class WebpFormatDecoder implements ImageDecoder {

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
