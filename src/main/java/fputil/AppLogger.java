package fputil;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

import java.util.HashMap;
import java.util.Map;

import app.fingerprint2.CloudManager;

/**
 * The fingerprint code's shared state: the fingerprint last read from the store (FingerPrintStore
 * fills it) with its expiry time, ttl and the time it was fetched, plus the callback type of its
 * requests and the parameters a fingerprint request sends.
 */
public class AppLogger {

    /** The fingerprint last read from the store; null until one is read. */
    public static volatile String dfp;

    /** Its expiry time and ttl, as the store keeps them (text). */
    public static volatile String expTime;
    public static volatile String ttl;

    /** When it was fetched (ms); 0 when unknown. */
    public static volatile long lastGetTime;

    private AppLogger() {
    }

    /**
     * Result of a fingerprint-code request after it was parsed: the parsed object (a
     * FingerprintKeyConfig, a ParamItem with the fingerprint) or an error text.
     */
    public interface FingerprintCallback {

        void onSuccess(Object result);

        void onError(String error);
    }

    /**
     * The parameters of a fingerprint request: the device traits (FingerPrintManager's env info),
     * the host's device and user ids, the fingerprint held so far with its expiry, the key config
     * version, and the two flags (secure request, sent through an IP of the cloud config). The
     * parameter names are this app's own; the server side is not part of the app.
     */
    public static Map<String, Object> buildParams(Context context, boolean isSecure, boolean viaIp) {
        Map<String, Object> params = new HashMap<>();
        params.put("env", FingerPrintManager.getInstance().getCachedEnvInfo(context));
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintInfo info = config == null ? null : config.getFpDeviceInfo();
        if (info != null && context != null) {
            params.put("device_id", nonNull(info.getDeviceId(context)));
            params.put("user_id", nonNull(info.getUserId()));
            params.put("platform", info.isTv() ? "tv" : "phone");
        }
        params.put("dfp", nonNull(dfp));
        params.put("exp_time", nonNull(expTime));
        if (CloudManager.fingerprintCloudConfig != null) {
            params.put("ver", nonNull(CloudManager.fingerprintCloudConfig.version));
        }
        params.put("secure", isSecure ? "1" : "0");
        params.put("by_ip", viaIp ? "1" : "0");
        params.put("t", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
