/*
 * Stand-in for libpag's PAGFile (the native PAG animation decoder, not in a served library).
 * Load keeps the bytes when they carry the PAG signature; nothing is decoded.
 */
package org.libpag;

public class PAGFile {

    private final byte[] data;

    private PAGFile(byte[] data) {
        this.data = data;
    }

    /** A file over the bytes, or null when they are not PAG data. */
    public static PAGFile Load(byte[] bytes) {
        if (bytes == null || bytes.length < 3 || bytes[0] != 'P' || bytes[1] != 'A' || bytes[2] != 'G') {
            return null;
        }
        return new PAGFile(bytes);
    }
}
