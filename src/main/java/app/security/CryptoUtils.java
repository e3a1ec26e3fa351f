package app.security;

import android.content.Context;
import android.text.TextUtils;

import device.AppStateUtils;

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
}
