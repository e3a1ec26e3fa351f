/*
 * Decodes exactly four bytes as a little-endian int, returning -1 for any other length, and copies
 * the half-open range [start, end) into a new array.
 */
package app.danmaku3;

public class ByteUtils {
    public static int readIntLE(byte[] srcU) {
        if (srcU.length != 4) return -1;
        // For example, bytes {0x01, 0x00, 0x00, 0x00} give 1.
        return ((srcU[3] & 0xFF) << 24) | ((srcU[2] & 0xFF) << 16) | ((srcU[1] & 0xFF) << 8) | ((srcU[0] << 0) & 0xFF);
    }

    /**
     * @param start 起始坐标
     * @param end 结束坐标
     */
    public static byte[] copyRange(byte[] src, int start, int end) {
        byte[] ret = new byte[end - start];
        for (int i = start, offset = 0; i < end; i++, offset++)
            ret[offset] = src[i];
        return ret;
    }
}
