package app.perf.util;

import android.content.Context;

import com.qualafen.crashreporter.bean.BlockStatistics;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.annotation.ApiEndpoint;
import app.logging.Logger2;
import http.HttpClient2;

/**
 * Sends block reports to the QoS endpoint that BlockStatistics names (its ApiEndpoint), as a
 * JSON POST through the plain HTTP client. Called on the monitor's own thread, never the main
 * one.
 */
public final class BlockReporter {

    private static final String TAG = "BlockReporter";
    private static final int TIMEOUT_MS = 15000;

    private BlockReporter() {
    }

    /**
     * A new id for one report, so the server can tell resent copies apart.
     */
    public static String createTransId(Context context, BlockStatistics stat) {
        String device = stat != null && stat.plg != null ? stat.plg : "";
        return StorageUtils2.hash(device + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID());
    }

    /**
     * Puts the statistics fields (tt, crpo, plg, plgv, pchv) into the report.
     */
    public static void appendStatistics(Context context, JSONObject report, BlockStatistics stat)
            throws JSONException {
        if (report == null || stat == null) {
            return;
        }
        report.put("tt", stat.tt);
        report.put("crpo", stat.crpo == null ? "" : stat.crpo);
        report.put("plg", stat.plg == null ? "" : stat.plg);
        report.put("plgv", stat.plgv == null ? "" : stat.plgv);
        report.put("pchv", stat.pchv == null ? "" : stat.pchv);
    }

    /**
     * Posts the report; true when the server answered 2xx.
     */
    public static boolean send(String body, String transId) {
        ApiEndpoint endpoint = BlockStatistics.class.getAnnotation(ApiEndpoint.class);
        String url = endpoint == null ? null : endpoint.requestUrl();
        if (url == null || url.isEmpty() || body == null) {
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (transId != null) {
            headers.put("transId", transId);
        }
        HttpURLConnection connection = HttpClient2.openConnection(url, "POST", TIMEOUT_MS, headers);
        if (connection == null) {
            return false;
        }
        try {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger2.debug(TAG, "send failed: " + e);
            return false;
        } finally {
            connection.disconnect();
        }
    }
}
