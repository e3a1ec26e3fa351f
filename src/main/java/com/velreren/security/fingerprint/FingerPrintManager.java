package com.velreren.security.fingerprint;

import android.content.Context;
import android.os.Build;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fingerprint calls the host makes, run on the configuration FingerPrintDelegate holds. The
 * cached fingerprint is read from the host's store under DFP_DEV_FP. The fingerprint server that
 * would hand out a new fingerprint is not part of this app, so a request without a cached value
 * fails.
 */
public class FingerPrintManager {

    private static final String KEY_FINGER_PRINT = "DFP_DEV_FP";
    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    private volatile boolean debug;

    private FingerPrintManager() {
    }

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The stored fingerprint, or "" when there is none or no store is configured.
     */
    public String getCachedFingerPrint(Context context) {
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintSp sp = config == null ? null : config.getFingerPrintSp();
        if (sp == null || context == null) {
            return "";
        }
        String value = sp.get(context, KEY_FINGER_PRINT, "");
        return value == null ? "" : value;
    }

    /**
     * The device traits as JSON, built on the device from Build and the host's device info.
     */
    public String getCachedEnvInfo(Context context) {
        JSONObject env = new JSONObject();
        try {
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
            env.put("os", Build.VERSION.RELEASE);
            env.put("sdk", Build.VERSION.SDK_INT);
            FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
            IFingerPrintInfo info = config == null ? null : config.getFpDeviceInfo();
            if (info != null && context != null) {
                env.put("tv", info.isTv());
                env.put("device_id", nonNull(info.getDeviceId(context)));
                env.put("oaid", nonNull(info.getOaid(context)));
                env.put("iqid", nonNull(info.getIqid(context)));
            }
        } catch (JSONException ignored) {
            // Only plain values are put.
        }
        return env.toString();
    }

    /**
     * Returns the cached fingerprint and reports it through the callback. With nothing cached it
     * returns "" and, as there is no fingerprint server, the callback hears onFailed on the host's
     * background poster (or at once without one).
     */
    public String getCachedFingerPrintOrDoRequest(Context context, final Callback<String> callback) {
        final String cached = getCachedFingerPrint(context);
        if (callback == null) {
            return cached;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (!cached.isEmpty()) {
                    callback.onSuccess(cached);
                } else {
                    callback.onFailed("fingerprint server not available");
                }
            }
        };
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintAsyncPost post = config == null ? null : config.getAsyncPost();
        if (post != null) {
            post.asyncPostRunnable(report);
        } else {
            report.run();
        }
        return cached;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
