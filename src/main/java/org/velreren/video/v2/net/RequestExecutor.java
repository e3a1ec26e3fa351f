package org.velreren.video.v2.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends a Request on the calling thread and answers its Response. Each network stack the
 * device-identity code can use (plain HttpURLConnection, the app's client) is one subclass.
 */
public abstract class RequestExecutor {

    /**
     * Told the outcome of a request sent with a callback, on the sending thread.
     */
    public interface Callback<T> {
        void onResponse(Response<T> response);

        void onFailure(Throwable error);
    }

    /**
     * Sends the request and waits for the answer; the callback, when given, hears the outcome too.
     */
    public abstract Response<?> doRequest(Request<?> request, Callback<?> callback);

    /**
     * Hands the response to the callback (onResponse for a 2xx answer, onFailure otherwise) and
     * returns it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Response<?> handleResponse(Response<?> response, Callback<?> callback) {
        if (callback != null) {
            Callback raw = callback;
            if (response.isSuccess()) {
                raw.onResponse(response);
            } else {
                raw.onFailure(response.error != null ? response.error
                        : new IOException("HTTP " + response.code + " " + response.message));
            }
        }
        return response;
    }

    /**
     * Reads the stream to its end as UTF-8 text; "" for null. The stream is left open.
     */
    protected static String streamToString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
