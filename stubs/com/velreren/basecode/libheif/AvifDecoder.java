// Stand-in for the native HEIF/AVIF decoder library (libheif), which no registry serves: the
// AVIF format and its check. Decoding is HeifDecoderUtil's.
package com.velreren.basecode.libheif;

import com.facebook.imageformat.ImageFormat;

/**
 * AVIF still images.
 */
public final class AvifDecoder {

    /** Fresco has no AVIF format of its own. */
    public static final ImageFormat AVIF_FORMAT = new ImageFormat("AVIF", "avif");

    private AvifDecoder() {
    }

    /**
     * Reports AVIF_FORMAT for an "ftyp" box with the AVIF still-image brand.
     */
    public static class BrandFormatChecker implements ImageFormat.FormatChecker {

        private static final String[] BRANDS = {"avif"};

        @Override
        public int getHeaderSize() {
            return FtypBrands.HEADER_SIZE;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return FtypBrands.matches(headerBytes, headerSize, BRANDS)
                    ? AVIF_FORMAT : ImageFormat.UNKNOWN;
        }
    }
}
