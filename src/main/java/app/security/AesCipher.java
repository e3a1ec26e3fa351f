/*
 * Static AES helpers: encrypt turns a string into lowercase hex of AES/CBC/PKCS5 ciphertext, and
 * decrypt hex-decodes and reverses it. Key and IV strings are used as their default-charset bytes.
 * getDefaultKey and getDefaultIv build both from KeyFragments and cache them. Both directions
 * return null on the crypto failures they catch.
 */
package app.security;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static String defaultKey;
    private static String defaultIv;

    /**
     * Writes two lowercase hex digits per byte, zero-padded, so byte 0x0A gives "0a". Null or
     * empty input gives null, not "".
     */
    public static String toHex(byte[] buf) {
        if (buf == null || buf.length <= 0) {
            return null;
        }

        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF makes a negative byte such as -1 print as "ff" rather than a
            // sign-extended value.
            int value = buf[i] & 0xFF;
            String hv = Integer.toHexString(value);
            if (hv.length() < 2) {
                result.append(0);
            }
            result.append(hv);
        }

        return result.toString();
    }

    private static byte hexCharToNibble(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }


    public static String decrypt(String content, String key, String ivString) {
        try {
            // The IV bytes must number 16 and the key bytes 16, 24 or 32, or init throws and null
            // is returned.
            byte[] ivRaw = ivString.getBytes();

            byte[] aesKey = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(aesKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            IvParameterSpec params = new IvParameterSpec(ivRaw);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);

            // content must be hex as toHex writes it. A wrong length or bad padding surfaces as
            // IllegalBlockSizeException or BadPaddingException, and null is returned.
            byte[] content1 = hexToBytes(content);
            byte[] original = cipher.doFinal(content1);

            // Decoded with the default charset, matching how encrypt took the plaintext bytes.
            String originalString = new String(original);
            return originalString;
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException ex) {
            return null;
        }
    }

    public static String encrypt(String content, String key, String ivString) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivRaw = ivString.getBytes();
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec params = new IvParameterSpec(ivRaw);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, params);

            byte[] finalAESBytes = cipher.doFinal(content.getBytes());
            return toHex(finalAESBytes);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException ex) {
            // Failures are logged and fall through to return null.
            ex.printStackTrace();
        }
        return null;
    }

    public static String getDefaultIv() {

        if (TextUtils.isEmpty(defaultIv)){
            // Joins the fragments in a different order from the key, then caches the result; it is
            // rebuilt only while the cached value is empty.
            defaultIv = KeyFragments.keyPartG + KeyFragments.keyPartA + KeyFragments.keyPartF + KeyFragments.keyPartE + KeyFragments.keyPartD + KeyFragments.keyPartC + KeyFragments.keyPartH + KeyFragments.keyPartB;

        }

        return defaultIv;
    }

    public static byte[] hexToBytes(String hex) {
        if ( hex == null || hex.equals("") )
            return null;

        // Upper-casing lets the lowercase output of toHex match the uppercase digit table.
        hex = hex.toUpperCase();

        // Each character pair makes one byte, so an odd trailing character is ignored. For
        // example, "1f" becomes (1 << 4) | 15 = 31.
        byte[] array = new byte[hex.length() / 2];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < array.length; i++)
            array[i] = (byte) (
                    (hexCharToNibble(chars[i * 2]) << 4)
                            | (hexCharToNibble(chars[i * 2 + 1]) & 0xFF));

        return array;
    }

    public static String getDefaultKey() {
        if (TextUtils.isEmpty(defaultKey)) {
            // Joins the fragments A to H and caches the result like the IV.
            defaultKey = KeyFragments.keyPartA + KeyFragments.keyPartB + KeyFragments.keyPartC + KeyFragments.keyPartD + KeyFragments.keyPartE + KeyFragments.keyPartF + KeyFragments.keyPartG + KeyFragments.keyPartH;

        }

        return defaultKey;
    }

}
