/*
 * Holds a 256-entry CRC64 lookup table built once at class load, a build-type flag, and rounding
 * up to a power of two.
 */
package app.hash;

public class HashUtils {

    private static long[] crcTable = new long[256];

    // 是否评估版/debug版.
    private static final boolean isDebugBuild = android.os.Build.TYPE.equals("eng")
            || android.os.Build.TYPE.equals("userdebug");

    // 初始化CRC64查表.
    static {
        final long polynomial = -7661587058870466123L;
        for (int i = 0; i < crcTable.length; i++) {
            // Each entry starts as the byte value i, shifted right eight times, with the
            // polynomial XORed in whenever the dropped low bit was 1.
            long crcReg = i;
            for (int j = 0; j < 8; j++) {
                long bit = (crcReg & 1) != 0 ? polynomial : 0;
                crcReg = (crcReg >> 1) ^ bit;
            }
            crcTable[i] = crcReg;
        }
    }

    /**
     * 就近取2的幂次.
     */
    public static int roundUpToPowerOfTwo(int n) {
        // Inputs above 2^30 are rejected because the result, 2^31, would overflow int.
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        // Subtracting 1 keeps exact powers of two unchanged, and the shifts copy the top set bit
        // into every lower bit: 5 becomes 4 (100), then 7 (111), then 8; 8 becomes 7, then 8.
        n = n - 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }
}
