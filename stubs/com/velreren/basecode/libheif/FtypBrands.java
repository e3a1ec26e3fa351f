// Stand-in helper of the native HEIF/AVIF decoder library (libheif), which no registry serves:
// the "ftyp" brand test its format checkers share.
package com.velreren.basecode.libheif;

/**
 * Finds an ISO-BMFF "ftyp" box with one of the given major brands in an image header.
 */
final class FtypBrands {

    /** "ftyp" plus a four-letter brand, after the four size bytes of the box. */
    static final int HEADER_SIZE = 12;

    private FtypBrands() {
    }

    static boolean matches(byte[] header, int headerSize, String[] brands) {
        if (header == null || headerSize < HEADER_SIZE || header.length < HEADER_SIZE) {
            return false;
        }
        if (header[4] != 'f' || header[5] != 't' || header[6] != 'y' || header[7] != 'p') {
            return false;
        }
        for (String brand : brands) {
            boolean same = true;
            for (int i = 0; i < 4; i++) {
                if (header[8 + i] != brand.charAt(i)) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return true;
            }
        }
        return false;
    }
}
