/*
 * Static wrapper over two preference back ends that looks up the application context from
 * PassportSdk on every call. The forms without a file name use the PreferenceAccess singleton. The
 * forms that take spName go through SharedPreferencesFactory for that named file. A value should
 * be read back with the same form it was written with.
 */
package com.iqiyi.psdk.base.db;

import prefs.PreferenceAccess;

import passport.sdk.PassportSdk;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 操作sp的类。操作sp统一使用这个类中提供的方法
 */
public class SpHelper {
    /**
     * Reads the PreferenceAccess store. The three-argument getString below is the one that reads a
     * named file.
     */
    public static String getString(String key, String defaultStr) {
        return PreferenceAccess.getInstance(PassportSdk.getAppContext()).getString(key, defaultStr);
    }

    /**
     * Each typed getter and setter here reaches its SharedPreferencesFactory overload through the
     * static type of the value argument. Passing an int default therefore reads an int, even when
     * the same key holds another type.
     */
    public static int getInt(String key, int defaultValue, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defaultValue, spName);
    }

    public static long getLong(String key, long defaultValue, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defaultValue, spName);
    }

    public static String getString(String key, String defaultValue, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defaultValue, spName);
    }

    public static boolean getBoolean(String key, boolean defaultValue, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defaultValue, spName);
    }

    /**
     * Removes the key only from the PreferenceAccess store. Use the two-argument form for a named
     * file.
     */
    public static void removeKey(String key) {
        PreferenceAccess.getInstance(PassportSdk.getAppContext()).remove(key);
    }

    public static void removeKey(String key, String spName) {
        SharedPreferencesFactory.remove(PassportSdk.getAppContext(), key, spName);
    }

    /**
     * Writes to the PreferenceAccess store, which is where the two-argument getString reads from.
     */
    public static void putString(String key, String value) {
        PreferenceAccess.getInstance(PassportSdk.getAppContext()).putString(key, value);
    }

    public static void putInt(String key, int value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    public static void putLong(String key, long value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    public static void putString(String key, String value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    /**
     * Unlike putString, this forwards putInSharedPreferences to the five-argument
     * SharedPreferencesFactory.set. UserInfoSpStore.saveUserInfo calls that same overload directly
     * with true.
     */
    public static void putEncryptedString(String key, String value, String spName, boolean putInSharedPreferences) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName, putInSharedPreferences);
    }

    public static void putBoolean(String key, boolean value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }
}
