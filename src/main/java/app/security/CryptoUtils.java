package app.security;

import android.content.Context;
import android.text.TextUtils;

import appstate.AppStateUtils;

public class CryptoUtils {

    public static String decryptValue(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return "";
        }

        return AesCipher.decrypt(value, AesCipher.getDefaultKey(), AesCipher.getDefaultIv());
    }

    public static String encryptValue(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return "";
        }

        return AesCipher.encrypt(value, AesCipher.getDefaultKey(), AesCipher.getDefaultIv());
    }

    @Deprecated
    public static String getLegacyDeviceId(Context context) {

        String value = AppStateUtils.getDeviceId(context);

        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }
    public static int getVersion() {
        return 1;
    }

    @Deprecated
    public static String getLegacyDeviceInfo(Context context) {

        String value = AppStateUtils.getDeviceInfo(context);
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }

    /**
     * Same as encryptValue.
     */
    public static String encrypt(Context context, String value) {
        return encryptValue(context, value);
    }

    /**
     * RSA encryption of a password or phone number for the passport requests, with the passport
     * public key (app.theme2.AppConfig2.publicKey), PKCS#1 padding, Base64 without line breaks.
     * Empty input, or a failure, gives "".
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] keyBytes = android.util.Base64.decode(new app.theme2.AppConfig2().publicKey,
                    android.util.Base64.DEFAULT);
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(keyBytes));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
