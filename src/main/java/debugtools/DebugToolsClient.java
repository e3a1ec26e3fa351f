package debugtools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import app.webview.log.WebLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Link to the web container debug tools: a page that logs the "IQIYIMobileContainerDebugTools"
 * marker hands a socket url and a session id; the container then mirrors the page's console
 * output and bridge callback results to that socket, one JSON message each
 * ({"id", "type", "data"}).
 */
public class DebugToolsClient {

    private static final String TAG = "DebugToolsClient";

    private static final DebugToolsClient INSTANCE = new DebugToolsClient();

    private WebSocket socket;

    private String sessionId = "";

    private volatile boolean connected;

    private DebugToolsClient() {
    }

    public static DebugToolsClient getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the socket to url for session id; an empty url does nothing. A former link is closed
     * first.
     */
    public static void connect(String url, String id) {
        if (url == null || url.isEmpty()) {
            return;
        }
        INSTANCE.open(url, id);
    }

    private synchronized void open(String url, String id) {
        close();
        sessionId = id == null ? "" : id;
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            WebLog.warn(TAG, "bad debug tools url ", url);
            return;
        }
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                WebLog.warn(TAG, "debug tools link failed ", t);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendConsoleLog(String message) {
        send("console", message);
    }

    public void sendCallbackResult(String result) {
        send("callback", result);
    }

    private void send(String type, String data) {
        WebSocket current = socket;
        if (!connected || current == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("id", sessionId);
            message.put("type", type);
            message.put("data", data);
        } catch (JSONException e) {
            return;
        }
        current.send(message.toString());
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        connected = false;
    }
}
