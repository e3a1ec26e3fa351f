/*
 * Reads and writes string values in two private preference files, the pay file or the default
 * file, chosen by a boolean. It also reads the elder-mode flag from a separate "font" file. Each
 * method falls back to the application context when given null.
 */
package app.pay.cashier;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.AppContextHolder;

/**
 * 偏好工具类
 */
public class PrefsUtils {

    private static String payPrefName = "pay_sharepref";
    private static String defaultPrefName = "default_sharePreference";

    /**
     * 读取字符串，def为true时使用默认偏好文件
     */
    public static String getString2(Context context, String key, String defValue, boolean def) {
        // When no context can be found at all, the method returns null, not defValue.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        String sp_name = payPrefName;
        if (def) {
            sp_name = defaultPrefName;
        }
        if (context != null) {
            return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE)
                    .getString(key, defValue);
        }
        return null;
    }

    /**
     * 支付偏好文件中是否包含key
     */
    public static boolean contains2(Context context, String key) {
        // Only the pay file is checked; keys stored in the default file are not seen.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context != null) {
            return context.getSharedPreferences(payPrefName, Context.MODE_PRIVATE).contains(key);
        }
        return false;
    }

    /**
     * 获取老人模式设置开关
     */
    public static boolean isElderModeEnabled(Context context) {
        // The flag is stored as a string. A missing key reads as "0", so elder mode counts as on
        // only when the stored value is exactly "1".
        String str = (context == null ? AppContextHolder.getContext() : context)
                .getSharedPreferences("font", Context.MODE_PRIVATE)
                .getString("SP_KEY_SETTING_ELDER_MODE", String.valueOf(0));
        return !CommonUtils.isEmptyStr(str) && "1".equalsIgnoreCase(str);
    }

    /**
     * 写入字符串，def为true时使用默认偏好文件
     */
    public static void putString(Context context, String key, String value, boolean def) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context != null) {
            String sp_name = payPrefName;
            if (def) {
                sp_name = defaultPrefName;
            }
            // commit writes synchronously on the calling thread. Its success result is ignored,
            // and with no context nothing is written.
            SharedPreferences.Editor editor = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

}
