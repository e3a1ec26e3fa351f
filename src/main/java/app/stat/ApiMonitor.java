package app.stat;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Times the passport's API calls: begin marks the start of a call, end sends its type, name,
 * server code and message and the time it took as a QoS pingback. One call is timed at a time;
 * a begin before the last end starts over.
 */
public final class ApiMonitor {

    private static final String PINGBACK_NAME = "passport_api";

    private static final ApiMonitor INSTANCE = new ApiMonitor();

    private String type;
    private String api;
    private long startTime = -1L;

    private ApiMonitor() {
    }

    public static ApiMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts timing the call api of the given type (as "psms" for the SMS calls).
     */
    public synchronized void begin(String type, String api) {
        this.type = type;
        this.api = api;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Ends the call begun last and sends its pingback; nothing is sent without a begin.
     */
    public synchronized void end(String code, String msg) {
        if (startTime < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("api", api == null ? "" : api);
        params.put("code", code == null ? "" : code);
        params.put("msg", msg == null ? "" : msg);
        params.put("cost", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        startTime = -1L;
        PingbackSender.create(PINGBACK_NAME, params, 0L).send();
    }
}
