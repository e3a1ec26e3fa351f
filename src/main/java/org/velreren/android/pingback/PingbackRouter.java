package org.velreren.android.pingback;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each pingback before it is sent: a pingback whose address path is registered goes to
 * that path's handler, any other one to the default handler. The base address is where act
 * pingbacks without an address of their own go. A handler that fails is reported to the error
 * handler, and the pingback is sent as it is.
 */
public final class PingbackRouter {

    private static final PingbackRouter INSTANCE = new PingbackRouter();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private volatile String baseUrl;
    private volatile Handler defaultHandler;
    private volatile ErrorHandler errorHandler;

    private PingbackRouter() {
    }

    public static PingbackRouter getInstance() {
        return INSTANCE;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setDefaultHandler(Handler handler) {
        this.defaultHandler = handler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Sends the pingbacks whose address path is path (as "/v5/alt/act") to handler.
     */
    public void register(String path, Handler handler) {
        if (!TextUtils.isEmpty(path) && handler != null) {
            handlers.put(path, handler);
        }
    }

    /**
     * Hands the pingback to its handler; nothing happens while no handler is set.
     */
    public void route(Pingback pingback) {
        if (pingback == null) {
            return;
        }
        Handler handler = null;
        String url = pingback.getUrl();
        try {
            if (!TextUtils.isEmpty(url)) {
                String path = Uri.parse(url).getPath();
                if (path != null) {
                    handler = handlers.get(path);
                }
            }
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handle(pingback, baseUrl);
            }
        } catch (RuntimeException e) {
            ErrorHandler onError = errorHandler;
            if (onError != null) {
                onError.onRouteError(pingback, e);
            }
        }
    }

    /**
     * Handles the pingbacks of one route before they are sent.
     */
    public interface Handler {
        void handle(Pingback pingback, String baseUrl);
    }

    /**
     * Told when a handler fails on a pingback.
     */
    public interface ErrorHandler {
        void onRouteError(Pingback pingback, Throwable error);
    }
}
