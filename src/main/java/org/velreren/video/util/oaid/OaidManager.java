package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Keeps the device's OAID record for OaidService: loaded from the app's preferences, read again
 * from the OAID provider when there is none or the system/app/SDK signature changed, merged (an
 * empty read never wipes stored ids) and saved. The provider is the OAID SDK binding an
 * integration sets with {@link #setProvider}; without one (as on the car, see OaidHelper) no ids
 * are read and the record stays unsupported.
 */
public class OaidManager {

    private static final String TAG = "OaidManager";
    private static final String SP_NAME = "oaid_info";
    private static final String KEY_INFO = "oaid_info_json";

    /** Told when the record changed. */
    public interface OaidListener {
        void onOaidUpdated(OaidInfo oaidInfo);
    }

    /** Reads the ids from an OAID SDK. */
    public interface Provider {
        /** The SDK's version, part of the record's signature. */
        String getSdkVersion();

        /** A fresh read, or null when the SDK cannot answer. */
        OaidInfo read(Context context);
    }

    private static volatile Provider provider;

    private final Context context;
    private volatile OaidInfo oaidInfo;
    private OaidListener listener;

    public OaidManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setProvider(Provider sdkProvider) {
        provider = sdkProvider;
    }

    /** The OAID SDK's version, "" when no SDK is set. */
    public static String getSdkVersion() {
        Provider p = provider;
        return p == null ? "" : String.valueOf(p.getSdkVersion());
    }

    public void setListener(OaidListener listener) {
        this.listener = listener;
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }

    /**
     * Loads the stored record, then reads the SDK when the record has no id or its signature is
     * out of date; the listener is told when that changed it.
     */
    public void load() {
        OaidInfo stored = readStored();
        oaidInfo = stored != null ? stored : new OaidInfo();
        if (!oaidInfo.hasOaid() || oaidInfo.isSignChanged(context)) {
            if (refresh() && listener != null) {
                listener.onOaidUpdated(oaidInfo);
            }
        }
    }

    /**
     * Reads the SDK again and merges the answer into the record. True when the record changed
     * (it is then saved).
     */
    public synchronized boolean refresh() {
        if (!OaidHelper.enabled) {
            return false;
        }
        Provider p = provider;
        if (p == null) {
            return false;
        }
        OaidInfo fresh;
        try {
            fresh = p.read(context);
        } catch (RuntimeException e) {
            Logger2.log(TAG, "read failed: ", e.getMessage());
            return false;
        }
        if (fresh == null) {
            return false;
        }
        OaidInfo current = oaidInfo != null ? oaidInfo : new OaidInfo();
        String before = current.toString();
        fresh.sdkSign = OaidInfo.computeSign(context);
        if (fresh.timeStamp <= 0) {
            fresh.timeStamp = System.currentTimeMillis();
        }
        current.merge(fresh);
        oaidInfo = current;
        if (TextUtils.equals(before, current.toString())) {
            return false;
        }
        save(current);
        return true;
    }

    private OaidInfo readStored() {
        String json = prefs().getString(KEY_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new OaidInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private void save(OaidInfo info) {
        prefs().edit().putString(KEY_INFO, info.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
