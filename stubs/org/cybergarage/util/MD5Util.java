// Stand-in for the CyberGarage UPnP library, which the DLNA renderer SDK is built on and no
// package registry serves. Only the members the project calls are given.
package org.cybergarage.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a byte range as lower-case hex.
 */
public final class MD5Util {
    private MD5Util() {
    }

    public static String getMd5(byte[] bytes, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, 0, Math.min(length, bytes.length));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
