/*
 * Asks an ordered list of header parsers, one at a time, for an image's orientation or type, and
 * returns the first answer that is not the "unknown" value (-1 or UNKNOWN). The stream methods
 * mark the stream once and rewind it after every parser, so each parser reads the header from the
 * start. The buffer method hands the same ByteBuffer to each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderReader {

    public static int getOrientation(List<ImageHeaderParser> imageHeaderParsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Parsers consume the stream and it must be rewound, so a stream without mark support is
        // wrapped in a buffering stream that borrows its arrays from the pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // The read limit is 5 MiB (5 × 1024 × 1024 bytes); reading further than that before reset
        // can invalidate the mark.
        is.mark(5242880);
        int size = imageHeaderParsers.size();
        for (int i = 0; i < size; i++) {
            int orientation;
            ImageHeaderParser parser = imageHeaderParsers.get(i);
            try {
                orientation = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Reset runs in finally so the next parser starts at the marked position, and an
                // exception from a parser still propagates after the rewind.
                is.reset();
            }
            // With parsers A and B, if A returns -1 and B returns 6, the result is 6.
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> imageHeaderParsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        int size = imageHeaderParsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type;
            try {
                type = imageHeaderParsers.get(i).getType(is);
            } finally {
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getTypeFromBuffer(List<ImageHeaderParser> imageHeaderParsers, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = imageHeaderParsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = imageHeaderParsers.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
