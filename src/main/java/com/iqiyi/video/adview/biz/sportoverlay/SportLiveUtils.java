/*
 * Pulls the text carried inside a sports live SEI byte payload after checking a fixed header, and
 * hex-dumps the raw bytes for logging.
 */
package com.iqiyi.video.adview.biz.sportoverlay;

import app.player2.EmptyCheck;

import app.logging.Logger2;

public class SportLiveUtils {

    /**
     * Lowercase hex digits, indexed by a 4-bit value.
     */
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int index = 0;
        for (byte aByte : bytes) {
            // The mask after >>> is needed because the byte is sign-extended to int first. For
            // 0xA3 the shift gives 0x0FFFFFFA, which the mask cuts to 0xa, so the pair is a3.
            hexChars[index++] = HEX_CHAR[(aByte >>> 4) & 0xf];
            hexChars[index++] = HEX_CHAR[aByte & 0xf];
        }
        return new String(hexChars);
    }

    public static String covertSeiByte2JsonStr(byte[] reservedBytes) {
        // Input shorter than 9 bytes cannot hold the header and yields an empty string, as does
        // every failed check below.
        if (EmptyCheck.isEmpty(reservedBytes) || reservedBytes.length < 9) {
            return "";
        }
        Logger2.i("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "onSeiEventCome : " + bytesToHex(reservedBytes));

        int offset = 0;
        final int pT35Byte = reservedBytes[0] & 0xff;
        final int nationCode = reservedBytes[1] & 0xff;
        // When the first two bytes are 0x4E and 0x01 the header starts one byte later, so every
        // index below shifts by one and 10 bytes are required.
        int prefixLen = pT35Byte == 0x4E && nationCode == 0x01 ? 1 : 0;
        offset = prefixLen;
        if (reservedBytes.length < offset + 9) {
            return "";
        }

        final int b0 = reservedBytes[offset + 1] & 0xff;
        if (b0 != 0xf6) {
            return "";
        }
        final int b1 = reservedBytes[offset + 2] & 0xff;
        int b2 = reservedBytes[offset + 3] & 0xff;
        int b3 = reservedBytes[offset + 4] & 0xff;
        int b4 = reservedBytes[offset + 5] & 0xff;
        int b5 = reservedBytes[offset + 6] & 0xff;
        int b6 = ((reservedBytes[offset + 7] & 0xff) << 8) + 0xff & reservedBytes[offset + 8];
        if (b2 == 0x4d && b3 == 0x43 && b4 == 0x54 && b5 == 0x4f && b6 == 9) {
            // The content length is b1 minus 6 and must fit in the bytes after index offset+8. For
            // example, b1 = 20 gives 14 bytes read from offset+9, decoded with the platform
            // default charset.
            int contentLength = b1 - 6;
            if (contentLength < 0 || contentLength > reservedBytes.length - (offset + 9)) {
                return "";
            }
            return new String(reservedBytes, offset + 9, contentLength);
        }
        return "";
    }


}
