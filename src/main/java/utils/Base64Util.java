package utils;

import codec.CodecUtil;

/**
 * Base64 text to the UTF-8 text it holds; "" for null or text that is not Base64.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String decodeBase64(String encoded) {
        return CodecUtil.decode(encoded);
    }
}
