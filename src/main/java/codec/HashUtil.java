package codec;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Checksums of text, as the device-identity code compares them with the server's: crc32 is the
 * CRC-32 of the text's UTF-8 bytes in lower-case hex without leading zeros ("" for null).
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String crc32(String text) {
        if (text == null) {
            return "";
        }
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}
