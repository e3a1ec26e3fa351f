/*
 * Thin facade over SharedPreferencesFactory: overloads without a file name use the
 * qy_media_player_sp file, and the others take the file name from the caller. Every write here
 * passes false as the last flag except putStringWithFlag, which hands the caller's flag through.
 * Integer reads by file name go through DefinitionPrefs, which can replace the caller's default.
 */
package app.player2;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerPrefs {
    private static final String SP_NAME = "qy_media_player_sp";

    /**
     * Reads the default file directly; unlike getIntFromSpName it skips DefinitionPrefs, so the
     * definition keys keep the caller's default here.
     */
    public static int getInt(Context context, String key, int defValue) {
        return SharedPreferencesFactory.get(context, key, defValue, SP_NAME);
    }

    public static int getIntFromSpName(Context context, String key, int defValue, String spName) {
        return DefinitionPrefs.getDefinitionInt(context, key, defValue, spName);
    }

    public static long getLong(Context context, String key, long defValue, String spName) {
        return SharedPreferencesFactory.get(context, key, defValue, spName);
    }

    public static String getString(Context context, String key, String defValue) {
        return getStringFromSpName(context, key, defValue, SP_NAME);
    }

    public static String getString(Context context, String key, String defValue, String spName) {
        return getStringFromSpName(context, key, defValue, spName);
    }

    /**
     * Both getString overloads end here, the shorter one supplying the default file name.
     */
    public static String getStringFromSpName(Context context, String key, String defValue, String spName) {
        return SharedPreferencesFactory.get(context, key, defValue, spName);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String spName) {
        return SharedPreferencesFactory.get(context, key, defValue, spName);
    }

    public static void putInt(Context context, String key, int value) {
        putIntToSpName(context, key, value, SP_NAME);
    }

    public static void putIntToSpName(Context context, String key, int value, String spName) {
        SharedPreferencesFactory.set(context, key, value, spName, false);
    }

    public static void putLong(Context context, String key, long value, String spName) {
        SharedPreferencesFactory.set(context, key, value, spName, false);
    }

    public static void putString(Context context, String key, String value) {
        putStringToSpName(context, key, value, SP_NAME);
    }

    public static void putStringToSpName(Context context, String key, String value, String spName) {
        SharedPreferencesFactory.set(context, key, value, spName, false);
    }

    public static void putStringWithFlag(Context context, String key, String value, String spName, boolean flag) {
        SharedPreferencesFactory.set(context, key, value, spName, flag);
    }

    public static void putBoolean(Context context, String key, boolean value, String spName) {
        SharedPreferencesFactory.set(context, key, value, spName, false);
    }

    public static class DefinitionPrefs {

        /**
         * For the two definition keys, the stored value, or 8 when none is stored, is returned and
         * defValue is ignored; e.g. asking for default_definition_wifi with default 4 in an empty
         * file returns 8. Any other key uses defValue. A null key throws NullPointerException from
         * key.equals.
         */
        static int getDefinitionInt(Context context, String key, int defValue, String sp) {
            if (key.equals("default_definition_data") || key.equals("default_definition_wifi")) {
                return SharedPreferencesFactory.get(context, key, 8, sp);
            }
            return SharedPreferencesFactory.get(context, key, defValue, sp);
        }
    }
}
