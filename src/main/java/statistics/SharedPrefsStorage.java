/*
 * Implements SpControl on SharedPreferences files named by spName, resolved through
 * SharedPreferencesFactory against QyContext's app context; the Context parameter of each method
 * is not used. Every method catches only UnsatisfiedLinkError, logs it under "QY_STATISTICS" and
 * carries on, so getters then return the caller's default d and setters drop the write. Other
 * exceptions reach the caller.
 */
package statistics;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;
import statistics2.SpControl;

public class SharedPrefsStorage implements SpControl {

    /**
     * A fresh editor per call, so each put is applied on its own; apply() updates the in-memory
     * value at once and writes to disk in the background.
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        return getPrefs(spName).edit();
    }

    private static SharedPreferences getPrefs(String spName) {
        return SharedPreferencesFactory.getSharedPrefs(QyContext.getAppContext(), spName);
    }

    @Override
    public void putLong(Context context, String spName, String key, long value) {
        try {
            getEditor(spName).putLong(key, value).apply();
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
    }

    @Override
    public long getLong(Context context, String spName, String key, long d) {
        try {
            // Returns d when the key is absent; a value stored under the key with another type
            // makes getLong throw ClassCastException, which is not caught here.
            return getPrefs(spName).getLong(key, d);
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
        // Reached only after the UnsatisfiedLinkError above was logged.
        return d;
    }

    @Override
    public void putString(Context context, String spName, String key, String value) {
        try {
            getEditor(spName).putString(key, value).apply();
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
    }

    @Override
    public int getInt(Context context, String spName, String key, int d) {
        try {
            return getPrefs(spName).getInt(key, d);
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
        return d;
    }

    @Override
    public void putInt(Context context, String spName, String key, int value) {
        try {
            getEditor(spName).putInt(key, value).apply();
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
    }

    @Override
    public String getString(Context context, String spName, String key, String d) {
        try {
            return getPrefs(spName).getString(key, d);
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
        return d;
    }

    @Override
    public boolean getBoolean(Context context, String spName, String key, boolean d) {
        try {
            return getPrefs(spName).getBoolean(key, d);
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
        return d;
    }

    @Override
    public void putBoolean(Context context, String spName, String key, boolean value) {
        try {
            getEditor(spName).putBoolean(key, value).apply();
        } catch (UnsatisfiedLinkError e) {
            Logger2.printThrowable("QY_STATISTICS", e);
        }
    }

}
