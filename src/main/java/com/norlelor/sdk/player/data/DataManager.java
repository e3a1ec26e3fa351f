package com.norlelor.sdk.player.data;

import android.text.TextUtils;

import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends the player's API requests, one background thread each from a small pool. The URL comes
 * URL-encoded as a whole (path and query), as TVPlayerAPIUtils builds it.
 */
public class DataManager {
    private static final int TIMEOUT_MS = 10000;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public IAPIDataFetchTask fetchNetworkData(final String method, final String encodedUrl, final String body,
                                              final Map<String, String> headers, final INetworkDataCallback callback) {
        final FetchTask task = new FetchTask();
        task.future = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                HttpURLConnection connection = null;
                try {
                    String url = URLDecoder.decode(encodedUrl, "UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (!TextUtils.isEmpty(body)) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String data = read(in);
                    if (task.isCancelled() || callback == null) {
                        return;
                    }
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(code, data);
                    } else {
                        callback.onFailure(code, new IllegalStateException("http " + code + ": " + data));
                    }
                } catch (Exception e) {
                    if (!task.isCancelled() && callback != null) {
                        callback.onFailure(code, e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        return task;
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class FetchTask implements IAPIDataFetchTask {
        volatile Future<?> future;
        private volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
