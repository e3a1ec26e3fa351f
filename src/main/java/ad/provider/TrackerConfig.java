/*
 * Holds tracking endpoints, request timeouts and a few values in static fields backed by
 * AdSharedPrefs dev values. Getters return the field when set and may then read prefs ("dck",
 * "dims", "dmu", "dpbu", "dmto") before using a built-in default, which is cached in the field but
 * not persisted. The etx, track2 and dsp track setters only change memory, while the mixer,
 * pingback, dck, dims and timeout setters also persist. recordFailure and resetFailureCount count
 * mixer failures and switch the mixer back to its default after 20.
 */
package ad.provider;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.ad3.AdSharedPrefs;
import app.ads2.AdsConfig;
import static app.ssp.util.SspUtils.isBlank;
import app.context.AppContext;
import app.logging.Logger2;

public class TrackerConfig {

    private static final String MIXER_URL = "https://tracker.example/mixer";
    private static final String EXT_URL = "https://tracker.example/etx";
    private static final String TRACK_2_URL = "https://tracker.example/track2";
    private static final String DSP_TRACK_URL = "https://tracker.example/dsp_track3";
    private static final String PINGBACK_URL = "https://pingback.example/scp2.gif";

    private static String mixerUrl;
    private static String dims;
    private static String etxUrl;
    /**
     * Kept in milliseconds; setTimeoutSeconds(30) stores 30000.
     */
    private static int timeoutMillis = 600_000; // default to 10 minutes
    private static int[] timeouts;
    /**
     * Kept in memory only; "dmec" is written when the count is reset and is not read back here.
     */
    private static int failureCount;
    private static String pingbackUrl;
    private static String track2Url;
    private static String dck;
    private static String dspTrackUrl;

    // After 20 failures the mixer url falls back to the default one.
    static void recordFailure() {
        // The count is cleared before persisting, so on the 20th call "dmec" is saved as "0"
        // together with the default mixer url.
        if (++failureCount >= 20) {
            failureCount = 0;
            mixerUrl = MIXER_URL;

            HashMap<String, String> values = new HashMap<>(2);
            values.put("dmu", mixerUrl);
            values.put("dmec", String.valueOf(failureCount));
            AdSharedPrefs.getInstance(AppContext.getContext()).putDevValues(values);
        }
    }

    public static void setTimeoutSeconds(int timeout) {
        timeoutMillis = timeout * 1000;
    }

    static void setEtxUrl(String etx) {
        if (isBlank(etx)) {
            return;
        }
        etxUrl = etx;
    }

    static void saveTimeouts(JSONArray array) {
        // A null or empty array leaves the current timeouts unchanged.
        if (array == null || array.length() <= 0) {
            return;
        }
        int[] temp = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Entries that aren't numbers become 0.
            temp[i] = array.optInt(i);
        }
        timeouts = temp;
        // Saved as the raw JSON text that getTimeouts parses when the field is empty.
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dmto", array.toString());
    }

    public static String getEtxUrl() {
        if (!isBlank(etxUrl)) {
            return etxUrl;
        }
        etxUrl = EXT_URL;
        return etxUrl;
    }

    /**
     * Unlike the url setters, a blank value is stored as well.
     */
    static void setDck(String dck) {
        TrackerConfig.dck = dck;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dck", TrackerConfig.dck);
    }

    static String getDck() {
        if (!isBlank(dck)) {
            return dck;
        }
        // While prefs hold nothing, each call reads prefs again.
        dck = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dck");
        return dck;
    }

    static void setTrack2Url(String track2) {
        if (isBlank(track2)) {
            return;
        }
        track2Url = track2;
    }

    public static String getTrack2Url() {
        if (!isBlank(track2Url)) {
            return track2Url;
        }
        track2Url = TRACK_2_URL;
        return track2Url;
    }

    static void setDims(String dims) {
        TrackerConfig.dims = dims;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dims", dims);
    }

    static String getDims() {
        if (!isBlank(dims)) {
            return dims;
        }
        dims = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dims");
        return dims;
    }

    static void setMixerUrl(String mixer) {
        if (isBlank(mixer)) {
            return;
        }
        mixerUrl = mixer;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dmu", mixerUrl);
    }

    static String getMixerUrl() {
        // Falls through memory, then "dmu", then the default.
        if (isBlank(mixerUrl)) {
            mixerUrl = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dmu");
            if (isBlank(mixerUrl)) {
                mixerUrl = MIXER_URL;
            }
        }
        // The url is returned with the scheme it was configured with.
        return mixerUrl;
    }

    static void setPingbackUrl(String pingback) {
        if (isBlank(pingback)) {
            return;
        }
        pingbackUrl = pingback;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dpbu", pingbackUrl);
    }

    public static String getPingbackUrl() {
        if (!isBlank(pingbackUrl)) {
            return pingbackUrl;
        }
        // Same order as the mixer url, with "dpbu" as the stored key.
        pingbackUrl = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dpbu");
        if (!isBlank(pingbackUrl)) {
            return pingbackUrl;
        }
        pingbackUrl = PINGBACK_URL;
        return pingbackUrl;
    }

    static void setDspTrackUrl(String dspTrack) {
        if (isBlank(dspTrack)) {
            return;
        }
        dspTrackUrl = dspTrack;
    }

    public static String getDspTrackHost() {
        if (isBlank(dspTrackUrl)) {
            dspTrackUrl = DSP_TRACK_URL;
        }
        Uri uri = Uri.parse(dspTrackUrl);
        return uri.getHost();
    }

    /**
     * Writes "dspu" only; dspTrackUrl in memory is left as it is.
     */
    static void persistDspUrl(String dspUrl) {
        if (isBlank(dspUrl)) {
            return;
        }
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dspu", dspUrl);
    }

    public static String getDspTrackUrl() {
        if (!isBlank(dspTrackUrl)) {
            return dspTrackUrl;
        }
        dspTrackUrl = DSP_TRACK_URL;
        return dspTrackUrl;
    }

    public static int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Falls through memory, then "dmto", then the default; an empty stored array or one that fails
     * to parse leads to the default {5000, 10000}.
     */
    static int[] getTimeouts() {
        if (timeouts != null) {
            return timeouts;
        }

        String t = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dmto");
        try {
            if (!TextUtils.isEmpty(t)) {
                JSONArray timeoutArray = new JSONArray(t);
                int length = timeoutArray.length();
                if (length > 0) {
                    int[] result = new int[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = timeoutArray.optInt(i);
                    }
                    timeouts = result;
                }
            }
        } catch (JSONException e) {
            Logger2.error("ssp_sdk", "getTimeout: ", e);
            timeouts = null;
        }
        if (timeouts != null) {
            return timeouts;
        }

        timeouts = new int[] { 5000, 10000 };
        return timeouts;
    }

    static void resetFailureCount() {
        // Skipping the write when already zero avoids a prefs write on every reset.
        if (failureCount == 0) {
            return;
        }
        failureCount = 0;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dmec", "0");
    }
}
