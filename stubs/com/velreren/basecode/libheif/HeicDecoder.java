// Stand-in for the native HEIF/AVIF decoder library (libheif), which no registry serves: the
// format check of its HEIC decoder. Decoding is HeifDecoderUtil's.
package com.velreren.basecode.libheif;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;

/**
 * HEIC/HEIF still images.
 */
public final class HeicDecoder {

    private HeicDecoder() {
    }

    /**
     * Reports Fresco's HEIF format for an "ftyp" box with a HEIF still-image brand.
     */
    public static class BrandFormatChecker implements ImageFormat.FormatChecker {

        private static final String[] BRANDS = {"heic", "heix", "heim", "heis", "mif1"};

        @Override
        public int getHeaderSize() {
            return FtypBrands.HEADER_SIZE;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return FtypBrands.matches(headerBytes, headerSize, BRANDS)
                    ? DefaultImageFormats.HEIF : ImageFormat.UNKNOWN;
        }
    }
}
