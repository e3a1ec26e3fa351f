package com.velreren.security.fingerprint;

import android.content.Context;
import android.os.Build;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import app.core.AppUtils;
import app.env.FingerprintEnv;
import app.fingerprint2.DfpRequestCallback;
import app.model3.ParamItem;
import fputil.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fingerprint calls the host makes, run on the configuration FingerPrintDelegate holds. The
 * cached fingerprint is read from the host's store under DFP_DEV_FP; without one the fingerprint
 * server is asked for a new one (FingerprintEnv.dfpUrl), which is then stored there.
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
     * Returns the cached fingerprint and reports it through the callback on the host's background
     * poster (or at once without one). With nothing cached it returns "" and asks the fingerprint
     * server: its fingerprint is stored and reported with onSuccess, an error with onFailed.
     */
    public String getCachedFingerPrintOrDoRequest(final Context context, final Callback<String> callback) {
        final String cached = getCachedFingerPrint(context);
        if (cached.isEmpty()) {
            requestFingerPrint(context, callback);
            return cached;
        }
        if (callback == null) {
            return cached;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(cached);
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

    private void requestFingerPrint(final Context context, final Callback<String> callback) {
        AppLogger.FingerprintCallback result = new AppLogger.FingerprintCallback() {
            @Override
            public void onSuccess(Object value) {
                ParamItem item = (ParamItem) value;
                store(context, item);
                if (callback != null) {
                    callback.onSuccess(item.key);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        };
        final DfpRequestCallback dfpCallback = new DfpRequestCallback(result, false, context, false, 0);
        // The device traits are read off the caller's thread: a call made while the app is still
        // being attached finds them once it is.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.request(FingerprintEnv.dfpUrl, AppLogger.buildParams(context, false, false),
                            dfpCallback, false);
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onFailed(String.valueOf(e));
                    }
                }
            }
        };
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintAsyncPost post = config == null ? null : config.getAsyncPost();
        if (post != null) {
            post.asyncPostRunnable(request);
        } else {
            new Thread(request, "fingerprint-request").start();
        }
    }

    /** The server's fingerprint (key), its expiry time (value) and ttl (extra). */
    private void store(Context context, ParamItem item) {
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintSp sp = config == null ? null : config.getFingerPrintSp();
        if (sp != null && context != null) {
            sp.set(context, KEY_FINGER_PRINT, item.key);
        }
        AppLogger.dfp = item.key;
        AppLogger.expTime = item.value;
        AppLogger.ttl = item.extra;
        AppLogger.lastGetTime = System.currentTimeMillis();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
