/*
 * Static helpers that wrap AesCipher with its default key and IV, RSA-encrypt single values, and
 * report the last known location in AES-encrypted form. The Context-taking AES methods return ""
 * for a null context or empty value and otherwise pass on AesCipher's result, which is null on
 * failure. Location is the newest fix from enabled providers, read only once a location permission
 * is held. The legacy device methods pass AppStateUtils values through, mapping empty to "".
 */
package app.security;

import android.content.Context;
import android.text.TextUtils;

import appstate.AppStateUtils;

public class CryptoUtils {

    public static String decryptValue(Context context, String value) {
        // context is only null-checked; the AES call does not use it.
        if (context == null || TextUtils.isEmpty(value)) {
            return "";
        }

        // Returns null rather than "" when decryption fails.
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

        // Both null and empty come back as "".
        String value = AppStateUtils.getDeviceId(context);

        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }
    public static int getVersion() {
        return 1;
    }

    /**
     * The device's last known position as "latitude,longitude", encrypted as encryptValue does;
     * "" without a location permission or a fix.
     */
    public static String getLocation(Context context) {
        android.location.Location location = lastKnownLocation(context);
        if (location == null) {
            return "";
        }
        // The coordinates are joined in their default double string forms, such as "1.5,-2.25",
        // before encryption.
        return encryptValue(context, location.getLatitude() + "," + location.getLongitude());
    }

    /**
     * The position as the Baidu location SDK would give it; the app has no such SDK, so "".
     */
    public static String getBdLocation(Context context) {
        return "";
    }

    @SuppressWarnings("MissingPermission")
    private static android.location.Location lastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        // Either coarse or fine permission is enough; without either, no LocationManager is
        // fetched and the result is null.
        boolean granted = context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                == android.content.pm.PackageManager.PERMISSION_GRANTED
                || context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
        android.location.LocationManager manager = granted
                ? (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
        if (manager == null) {
            return null;
        }
        android.location.Location best = null;
        try {
            // getProviders(true) lists only enabled providers. Among their cached fixes the latest
            // getTime wins, so a fix at 2000 ms beats one at 1500 ms.
            for (String provider : manager.getProviders(true)) {
                android.location.Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    @Deprecated
    public static String getLegacyDeviceInfo(Context context) {

        // Uses the same empty-to-"" mapping as getLegacyDeviceId.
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
     * Same as decryptValue.
     */
    public static String decrypt(Context context, String value) {
        return decryptValue(context, value);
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
            // The public key is decoded and rebuilt from its X.509 form on every call.
            byte[] keyBytes = android.util.Base64.decode(new app.theme2.AppConfig2().publicKey,
                    android.util.Base64.DEFAULT);
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(keyBytes));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            // Encodes the input as UTF-8, unlike the default-charset bytes used by the AES
            // helpers.
            byte[] out = cipher.doFinal(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
