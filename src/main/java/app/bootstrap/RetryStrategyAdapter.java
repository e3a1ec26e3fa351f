/*
 * Decides which hosts a retry matcher accepts, using a list saved in preferences under one key or,
 * when none is saved, three built-in hosts. The constructor loads the saved list once. reset
 * applies a new list and stores the raw string so that the next construction sees it.
 * applyHostList accepts a JSON array, an object with a "list" array, or comma-separated text, and
 * turns it into JSON array text for the superclass reset; when nothing usable results, it adds the
 * default hosts instead. matches defers to the superclass and only adds debug logging.
 */
package app.bootstrap;

import android.text.TextUtils;
import android.util.Log;

import app.startup.DeviceFeatures;
import app.startup.IvPrefs;

import app.logging.Logger2;

import app.player.RetryUrlMatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetryStrategyAdapter extends RetryUrlMatcher {
    private static final String TAG = "IVRetryWithScheduleSys";
    private static final String SP_KEY_HIGH_RETRY_LIST = "RetryWithScheduleSystem";
    private static final String[] defaultHosts = new String[]{
        "passport.videoapp.example",
        "car.videoapp.example",
        "iface2.videoapp.example"
    };

    public RetryStrategyAdapter() {
        String listJson;
        try {
            // A failed preference read is treated like an empty value, so construction ends either
            // with the saved list applied or with the default hosts added.
            listJson = IvPrefs.getInstance().getString(SP_KEY_HIGH_RETRY_LIST, "");
        } catch (Throwable t) {
            Log.e(TAG, "IVRetryWithScheduleSystemAdapterImpl: ", t);
            listJson = null;
        }
        if (TextUtils.isEmpty(listJson)) {
            for (String s : defaultHosts) {
                this.addMatcher(s);
            }
        } else {
            applyHostList(listJson);
        }
    }

    @Override
    public boolean isScheduleEnabled() {
        return true;
    }

    @Override
    public void reset(String listJson) {
        // The list is applied before it is stored, and the raw string is stored as given, even
        // when it parsed to nothing and the defaults were used.
        applyHostList(listJson);
        IvPrefs.getInstance().edit().putString(SP_KEY_HIGH_RETRY_LIST, listJson).apply();
    }

    private void applyHostList(String listJson) {
        // Null or empty input returns without touching the matchers; in reset the value is still
        // stored afterwards.
        if (listJson == null || listJson.isEmpty()) {
            return;
        }

        String resultList = null;
        try {
            // An array is passed on as re-serialized text, e.g. ["a.com"] stays ["a.com"]; on this
            // branch the default hosts are also added as matchers.
            if (listJson.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(listJson);
                for (String s : defaultHosts) {
                    this.addMatcher(s);
                }
                resultList = jsonArray.toString();
            } else if (listJson.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(listJson);
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null) {
                    resultList = list.toString();
                }
            } else {
                // Other text is split on commas without trimming, so "a.com, b.com" gives
                // ["a.com"," b.com"] with the leading space kept.
                final JSONArray jsonArray = new JSONArray();
                for (String item : listJson.split(",")) {
                    jsonArray.put(item);
                }
                resultList = jsonArray.toString();
            }
        } catch (Throwable t) {
            // do nothing
        }

        // A parse error leaves resultList null and lands in the default branch, while an empty
        // array still yields the non-empty text "[]" and goes to super.reset.
        if (!TextUtils.isEmpty(resultList)) {
            super.reset(resultList);
        } else {
            for (String s : defaultHosts) {
                this.addMatcher(s);
            }
        }
    }

    @Override
    public boolean matches(String scheme, String host, String url) {
        final boolean result = super.matches(scheme, host, url);
        // The log line needs logging not silenced and debug enabled; the returned result is the
        // same either way.
        if (!DeviceFeatures.isLogSilenced() && Logger2.isDebugEnabled()) {
            Log.i(TAG, "isAllow() called with: scheme = [" + scheme + "], host = [" + host + "], path = [" + url + "], result=" + result);
        }
        return result;
    }
}
