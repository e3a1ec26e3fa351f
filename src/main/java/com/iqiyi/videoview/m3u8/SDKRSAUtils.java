package com.iqiyi.videoview.m3u8;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the cast data the casting receiver reads back with its private key: the
 * public key comes as Base64 X.509 text, the result is Base64 (with line breaks, which callers
 * strip). Text longer than one RSA block is encrypted block by block and the blocks are joined.
 */
public final class SDKRSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** PKCS#1 v1.5 padding takes 11 bytes of every block. */
    private static final int PADDING_BYTES = 11;

    private SDKRSAUtils() {
    }

    /** The public key of the Base64 X.509 text. */
    public static PublicKey getPublicKey(String key) throws GeneralSecurityException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /** The UTF-8 bytes of data encrypted with the key, as Base64 text. */
    public static String encryptByPublicKey(String data, PublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] input = data.getBytes(StandardCharsets.UTF_8);
        int keyBytes = publicKey instanceof RSAPublicKey
                ? (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8 : 128;
        int maxBlock = keyBytes - PADDING_BYTES;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += maxBlock) {
            int length = Math.min(maxBlock, input.length - offset);
            byte[] block = cipher.doFinal(input, offset, length);
            out.write(block, 0, block.length);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
