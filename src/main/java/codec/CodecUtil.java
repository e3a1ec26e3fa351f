package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the device-identity request bodies: the text's UTF-8 bytes in Base64 (no line
 * breaks); decode reverses it and answers "" for text that is not such an encoding.
 */
public final class CodecUtil {

    private CodecUtil() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
