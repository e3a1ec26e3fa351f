/*
 * Stand-in for the white-box crypto SDK (native library) the verification center encrypts its
 * requests with. The white-box tables are not part of this build, so nothing can be encrypted or
 * decrypted: both calls throw, the version is "", and every verification request ends in the
 * center's encrypt/decrypt error (B10001/B10002).
 */
package com.iqiyi.security.crypto;

public final class CryptoToolbox {

    private CryptoToolbox() {
    }

    public static String encryptData(String data, int type) {
        throw new UnsupportedOperationException("white-box crypto not available");
    }

    public static String decryptData(String data, int type) {
        throw new UnsupportedOperationException("white-box crypto not available");
    }

    public static String getCryptoVersion(int type) {
        return "";
    }
}
