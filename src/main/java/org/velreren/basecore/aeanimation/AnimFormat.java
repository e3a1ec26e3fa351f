package org.velreren.basecore.aeanimation;

import java.io.IOException;

import okio.BufferedSource;
import okio.ByteString;

/**
 * Tells animation formats apart by their first bytes, peeking only, so the same source can be
 * decoded afterwards. A PAG file starts with "PAG"; a Lottie file is JSON. A zip counts as the
 * format of its first entry (".pag" for PAG, anything else for Lottie).
 */
final class AnimFormat {

    private static final ByteString PAG_MAGIC = ByteString.encodeUtf8("PAG");
    private static final ByteString ZIP_MAGIC = ByteString.of((byte) 'P', (byte) 'K', (byte) 3, (byte) 4);
    /** Offset of the name length, and of the name, in a zip local file header. */
    private static final int ZIP_NAME_LENGTH_OFFSET = 26;
    private static final int ZIP_NAME_OFFSET = 30;

    private AnimFormat() {
    }

    static boolean isPag(BufferedSource source) throws IOException {
        if (startsWith(source, PAG_MAGIC)) {
            return true;
        }
        if (startsWith(source, ZIP_MAGIC)) {
            String name = firstZipEntryName(source);
            return name != null && name.toLowerCase().endsWith(".pag");
        }
        return false;
    }

    static boolean isLottie(BufferedSource source) throws IOException {
        if (startsWith(source, ZIP_MAGIC)) {
            String name = firstZipEntryName(source);
            return name == null || !name.toLowerCase().endsWith(".pag");
        }
        BufferedSource peek = source.peek();
        while (peek.request(1)) {
            byte b = peek.readByte();
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                continue;
            }
            // a UTF-8 byte order mark may come before the JSON
            if (b == (byte) 0xEF) {
                if (peek.request(2)) {
                    peek.skip(2);
                    continue;
                }
                return false;
            }
            return b == '{';
        }
        return false;
    }

    private static boolean startsWith(BufferedSource source, ByteString prefix) throws IOException {
        return source.request(prefix.size()) && source.rangeEquals(0, prefix);
    }

    private static String firstZipEntryName(BufferedSource source) throws IOException {
        if (!source.request(ZIP_NAME_OFFSET)) {
            return null;
        }
        BufferedSource peek = source.peek();
        peek.skip(ZIP_NAME_LENGTH_OFFSET);
        int length = peek.readShortLe() & 0xFFFF;
        int extra = peek.readShortLe() & 0xFFFF;
        if (length == 0 || !peek.request(length)) {
            return null;
        }
        return peek.readUtf8(length);
    }
}
