/*
 * Singleton access to two private SharedPreferences files, "iad_dev" and "iad_spa". Reads return a
 * string or a default, and writes save one or many strings through apply. isFirstColdStart also
 * keeps a millisecond timestamp under "frst" in "iad_spa" to tell whether the current start is the
 * first of the local calendar day. Every method uses the context captured by the first getInstance
 * call.
 */
package app.ad3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.logging.Logger2;
import common.ViewUtils;

import java.util.Map;
import java.util.TimeZone;

public final class AdSharedPrefs {

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile AdSharedPrefs instance;

    private Context context;

    private AdSharedPrefs(Context context) {
        // Keeps the application-wide context, so the process-long singleton never holds an
        // Activity or other shorter-lived context passed in.
        this.context = (context instanceof Application) ? context : context.getApplicationContext();
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later arguments are
     * ignored once the instance exists.
     */
    public static AdSharedPrefs getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AdSharedPrefs.class) {
            if (instance == null) {
                instance = new AdSharedPrefs(context);
            }
        }
        return instance;
    }

    /**
     * A missing key reads as the empty string; getDevValueOr lets the caller choose the default.
     */
    public String getDevValue(String key) {
        SharedPreferences sp = context.getSharedPreferences("iad_dev", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public String getDevValueOr(String key, String defVal) {
        SharedPreferences sp = context.getSharedPreferences("iad_dev", Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }

    /**
     * All pairs go into one editor and one apply, which updates the in-memory values at once and
     * writes to disk in the background.
     */
    public void putDevValues(Map<String, String> params) {
        SharedPreferences sp = context.getSharedPreferences("iad_dev", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : params.keySet()) {
            editor.putString(key, params.get(key));
        }
        editor.apply();
    }

    public boolean isFirstColdStart() {
        long currentTime = ViewUtils.currentTime();
        try {
            SharedPreferences sp = context.getSharedPreferences("iad_spa", Context.MODE_PRIVATE);
            long firstColdStartTime = sp.getLong("frst", 0);
            // A start counts as the same day only if the stored time is within 24 hours and has
            // the same day number after adding the local time-zone offset. A never-set value of 0
            // fails the first test, so the first call ever returns true. E.g. stored 23:00 and now
            // 01:00 the next day are 2 hours apart but fall on different local days, so the result
            // is true.
            boolean isFirstColdStartToday = Math.abs(currentTime - firstColdStartTime) <= 86400000L
                    && (firstColdStartTime + TimeZone.getDefault().getOffset(firstColdStartTime)) / 86400000L == (currentTime + TimeZone.getDefault().getOffset(currentTime)) / 86400000L;
            // Already started today: returns false without writing, so the stored time stays the
            // first start of that day.
            if (isFirstColdStartToday) {
                return false;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("frst", currentTime);
            editor.apply();
            return true;
        } catch (Exception e) {
            Logger2.e("ssp_sdk", "firstColdStart(): ", e);
            return false;
        }
    }

    public String getSpaValue(String key) {
        SharedPreferences sp = context.getSharedPreferences("iad_spa", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public void putDevValue(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("iad_dev", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public void putSpaValues(Map<String, String> params) {
        SharedPreferences sp = context.getSharedPreferences("iad_spa", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : params.keySet()) {
            editor.putString(key, params.get(key));
        }
        editor.apply();
    }

    public void putSpaValue(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("iad_spa", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }
}
