/*
 * Detects animated HEIF and AVIF files in Fresco and decodes only the first HEIF frame into a
 * static bitmap. BrandFormatChecker looks for "ftyp" followed by a known brand in the header bytes
 * and reports one of the two custom formats. HeifFormatDecoder reads the whole encoded stream into
 * memory, loads the native libraries once, and renders frame 0 into an ARGB_8888 bitmap. If that
 * fails and fallbackDecodeEnabled is set, it rewinds the stream and retries with BitmapFactory.
 * The static nativeLoaded flag is shared by every decoder instance.
 */
package com.velreren.fresco.animatedheif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.DoNotStrip;
import com.facebook.common.logging.FLog;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.nativecode.SoLoaderWrap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@DoNotStrip
public class OneFrameHeifDecoder {

    /**
     * Written only inside the synchronized loader and read there, so concurrent first decodes load
     * the libraries once.
     */
    private static volatile boolean nativeLoaded = false;

    /** Fresco's DefaultImageFormats has no animated HEIF or AVIF format, so they are made here. */
    @DoNotStrip
    public static final ImageFormat HEIF_FORMAT = new ImageFormat("HEIF_ANIMATED", "heic");

    @DoNotStrip
    public static final ImageFormat AVIF_FORMAT = new ImageFormat("AVIF_ANIMATED", "avif");


    @DoNotStrip
    public static boolean DEBUG = false;

    /**
     * Enables a BitmapFactory fallback when native HEIF decoding yields no bitmap.
     */
    public static boolean fallbackDecodeEnabled = false;


    /**
     * Called at the start of every HEIF decode; after the first call it returns at once.
     */
    static void ensureNativeLoaded() {
        loadNativeLibs();
    }

    private static synchronized void loadNativeLibs() {
        if (nativeLoaded) return;
        // The flag is set before the loads, so a later call returns immediately even if a load
        // below threw.
        nativeLoaded = true;
        // The libraries load in this fixed order: the C++ runtime first and the JNI bridge last.
        SoLoaderWrap.loadLibrary("c++_shared");
        SoLoaderWrap.loadLibrary("heif");
        SoLoaderWrap.loadLibrary("heif_jni");
    }

    /**
     * Fresco reads getHeaderSize() bytes of the file and passes them to determineFormat.
     */
    public static class BrandFormatChecker implements ImageFormat.FormatChecker {

        private static final String[] heifBrands = {"msf1", "hevc"};
        private static final String[] avifBrands = {"avis"};
        /**
         * Every brand here has four characters, so each "ftyp"+brand pattern is 8 bytes, e.g.
         * "ftypmsf1", and 8 is the header size requested.
         */
        private static final int headerSize =
                ImageFormatCheckerUtils.asciiBytes("ftyp" + heifBrands[0]).length;

        private static boolean matchesAvifBrand(byte[] imageHeaderBytes, int headerSize) {
            // The headerSize parameter is the count of valid bytes supplied and shadows the 8-byte
            // field; shorter headers cannot hold a pattern.
            if (headerSize < BrandFormatChecker.headerSize) {
                return false;
            }
            // In an ISO BMFF file the first four bytes are the big-endian box size, so this reads
            // only its low byte; Java bytes are signed, so 0x18 gives 24 and passes, but 0x80 or
            // more reads negative and fails.
            int boxLen = imageHeaderBytes[3];
            if (boxLen < 8)
                return false;
            for (String brand : avifBrands) {
                byte[] brandPattern = ImageFormatCheckerUtils.asciiBytes("ftyp" + brand);
                // Searches the whole array for the 8-byte pattern; because the pattern is "ftyp"
                // immediately followed by the brand, it matches a major brand but not a compatible
                // brand further on.
                if (ImageFormatCheckerUtils.indexOfPattern(
                        imageHeaderBytes,
                        imageHeaderBytes.length,
                        brandPattern,
                        BrandFormatChecker.headerSize) > -1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same test as matchesAvifBrand, but against the HEIF brand list.
         */
        private static boolean matchesHeifBrand(byte[] imageHeaderBytes, int headerSize) {
            if (headerSize < BrandFormatChecker.headerSize) {
                return false;
            }
            int boxLen = imageHeaderBytes[3];
            if (boxLen < 8)
                return false;
            for (String brand : heifBrands) {
                byte[] brandPattern = ImageFormatCheckerUtils.asciiBytes("ftyp" + brand);
                if (ImageFormatCheckerUtils.indexOfPattern(
                        imageHeaderBytes,
                        imageHeaderBytes.length,
                        brandPattern,
                        BrandFormatChecker.headerSize) > -1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            // HEIF is tested first. UNKNOWN tells Fresco that this checker does not recognise the
            // bytes.
            if (matchesHeifBrand(headerBytes, headerSize)) {
                return HEIF_FORMAT;
            } else if (matchesAvifBrand(headerBytes, headerSize)) {
                return AVIF_FORMAT;
            }
            return ImageFormat.UNKNOWN;
        }

        @Override
        public int getHeaderSize() {
            return BrandFormatChecker.headerSize;
        }
    }

    @DoNotStrip
    public static class HeifFormatDecoder implements ImageDecoder {

        /**
         * Returns null for a null stream, empty data, an image with no frames, or any Throwable,
         * including a failed native load. The caller treats null as the cue for the fallback.
         */
        private static Bitmap decodeHeifBitmap(InputStream inputStream) {
            if (inputStream == null) {
                return null;
            }

            ensureNativeLoaded();

            // The native image is built from a byte array, so the whole stream is buffered in
            // memory in 8 KB chunks.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }

                byte[] data = byteArrayOutputStream.toByteArray();
                if (data.length <= 0) {
                    return null;
                }

                HeifImage heifImage = HeifImage.createFromByteArray(data);
                Bitmap bitmap = null;
                if (heifImage != null && heifImage.getFrameCount() > 0) {
                    // The bitmap uses the image's full size at 4 bytes per pixel, e.g. 1000x800
                    // takes 3.2 MB.
                    bitmap = Bitmap.createBitmap(heifImage.getWidth(), heifImage.getHeight(), Bitmap.Config.ARGB_8888);
                    HeifFrame heifFrame = heifImage.getFrame(0);
                    if (heifFrame != null) {
                        heifFrame.renderFrame(heifImage.getWidth(), heifImage.getHeight(), bitmap);
                        // The frame is disposed right after rendering, and the image after it,
                        // releasing native resources frame first.
                        heifFrame.dispose();
                    }
                }
                if (heifImage != null) {
                    heifImage.dispose();
                }

                return bitmap;
            } catch (Throwable e) {
                FLog.e("HeifBitmapFactoryImpl", "HeifFormatDecoder.decode exception:" + Log.getStackTraceString(e));
                return null;
            } finally {
                try {
                    // Closing a ByteArrayOutputStream has no effect, and any IOException is
                    // swallowed.
                    Closeables.close(byteArrayOutputStream, true);
                } catch (IOException e) {
                }
            }
        }

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int size, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
            // A null image or stream yields null, which is returned instead of a CloseableImage.
            if(encodedImage == null || encodedImage.getInputStream() == null) {
                return null;
            }

            Bitmap bitmap;

            InputStream inputStream = encodedImage.getInputStream();
            try {
                bitmap = decodeHeifBitmap(inputStream);

                if (bitmap == null && fallbackDecodeEnabled) {
                    // The HEIF attempt consumed the stream, so it is rewound before BitmapFactory
                    // reads it.
                    inputStream.reset();
                    // Null options mean the bounds pass could not read a size, so the plain
                    // decodeStream call is used instead.
                    BitmapFactory.Options options = createDecodeOptions(encodedImage, imageDecodeOptions.bitmapConfig);
                    inputStream.reset();
                    if (options != null) {
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } else {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                }

                // The quality argument is ignored: the result is always tagged full quality and
                // keeps the encoded image's rotation.
                return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, encodedImage.getRotationAngle());
            } catch (Throwable e) {
                FLog.e("XGFrescoLog", "HeifFormatDecoder.decode exception:" + Log.getStackTraceString(e));
                return null;
            } finally {
                // The input stream is closed on every path, success or failure.
                Closeables.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Works in two passes. A bounds-only decode at the encoded image's sample size checks that
     * BitmapFactory can read the header, then the options are switched to a full, mutable decode
     * in the preferred config.
     */
    private static BitmapFactory.Options createDecodeOptions(EncodedImage encodedImage, Bitmap.Config preferredBitmapConfig) {
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = encodedImage.getSampleSize();
        decodeOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(encodedImage.getInputStream(), null, decodeOptions);
        // BitmapFactory leaves outWidth and outHeight at -1 when it cannot parse the image, so
        // null signals that the data cannot be decoded this way.
        if (decodeOptions.outWidth == -1 || decodeOptions.outHeight == -1) {
            return null;
        }
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inDither = true;
        decodeOptions.inPreferredConfig = preferredBitmapConfig;
        decodeOptions.inMutable = true;
        return decodeOptions;
    }
}
