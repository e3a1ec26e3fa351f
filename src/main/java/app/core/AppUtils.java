package app.core;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.galrivan.iv.ivcore.CoreApplication;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.fingerprint2.FingerprintConfigCallback;
import http.HttpClient2;

/**
 * The app and network access of the fingerprint code: the application it registers its monitor
 * on, the activity in front, and its two HTTP requests (to a host URL, or to an IP of the cloud
 * config). Requests run on the host's background poster (FingerPrintDelegate) or, without one, on
 * a thread of their own, and end in exactly one callback.
 */
public final class AppUtils {

    private static final int TIMEOUT_MS = 10_000;

    /** The application; set by the fingerprint code, null until then. */
    public static Application application;

    private AppUtils() {
    }

    /** The activity in front, as the app's core application tracks it; null when none. */
    public static Activity currentActivity() {
        return CoreApplication.getTopActivity();
    }

    /**
     * Sends a request. With isGet the params go into the query of a GET (the cloud config asks
     * with no params), otherwise they are the form body of a POST. A 2xx response hands its body
     * to onSuccess; anything else ends in onError with the HTTP code (-1 when no response came).
     */
    public static void request(final String url, final Map<String, Object> params,
                               final FingerprintConfigCallback callback, final boolean isGet) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                execute(url, params, callback, isGet);
            }
        };
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintAsyncPost post = config == null ? null : config.getAsyncPost();
        if (post != null) {
            post.asyncPostRunnable(task);
        } else {
            new Thread(task, "fingerprint-request").start();
        }
    }

    /**
     * The same request sent to an IP address of the cloud config instead of the host; always a
     * POST with the params as its body.
     */
    public static void requestByIp(String ipUrl, Map<String, Object> params, FingerprintConfigCallback callback) {
        request(ipUrl, params, callback, false);
    }

    private static void execute(String url, Map<String, Object> params,
                                FingerprintConfigCallback callback, boolean isGet) {
        int code = -1;
        String body;
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            String target = url;
            if (isGet && !query.isEmpty()) {
                Uri uri = Uri.parse(url);
                target = url + (uri.getQuery() == null ? "?" : "&") + query;
            }
            Map<String, String> headers = new HashMap<>();
            if (!isGet) {
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            connection = HttpClient2.openConnection(target, isGet ? "GET" : "POST", TIMEOUT_MS, headers);
            if (connection == null) {
                deliverError(callback, -1, "REQUEST_URL_INVALID");
                return;
            }
            if (!isGet) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(query.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = read(in);
        } catch (Exception e) {
            deliverError(callback, code, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code >= 200 && code < 300) {
            try {
                callback.onSuccess(body);
            } catch (Throwable t) {
                // A result the callback can't take is logged; the request itself went through.
                FpDebugLog.log("fingerprint request result not handled: " + t);
            }
        } else {
            deliverError(callback, code, body);
        }
    }

    private static void deliverError(FingerprintConfigCallback callback, int code, String detail) {
        try {
            callback.onError(code, detail);
        } catch (Throwable t) {
            FpDebugLog.log("fingerprint request error not handled: " + t);
        }
    }

    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
