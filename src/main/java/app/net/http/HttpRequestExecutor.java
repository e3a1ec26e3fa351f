/*
 * Sends one HTTP request through HttpURLConnection and turns the outcome into a Response.
 * doRequest applies the method and headers, writes a body for POST or PUT, and then collects the
 * status, the headers and, for 2xx codes, the body text into one builder. The built response and
 * the caller's callback then go to the inherited handleResponse. I/O and argument failures are
 * stored as the response error instead of being thrown.
 */
package app.net.http;

import android.text.TextUtils;

import app.io.FileUtils;
import http.HttpClient2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.RequestExecutor;
import org.velreren.video.v2.net.Response;

public class HttpRequestExecutor extends RequestExecutor {
    @Override
    public Response<?> doRequest(Request<?> request, RequestExecutor.Callback<?> callback) {
        // The builder gathers the code, message, headers, body or error as each step runs, and is
        // built only once, after cleanup.
        Response.Builder<Object> builder = new Response.Builder<>();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(HttpClient2.withHostSettings(request.url));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.method.name());
            // Caching is turned off, so each call goes to the network.
            connection.setUseCaches(false);
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Output must be enabled before connect(); setting it afterwards throws.
            if (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            // The connection opens before the body is written, so getOutputStream writes into the
            // live request.
            connection.connect();
            String postData = request.body;
            // The body is sent only for POST or PUT with non-empty text, encoded with the
            // request's charset.
            if (!TextUtils.isEmpty(postData) && (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), request.charset));
                writer.write(postData);
                // Closing the writer flushes the body and closes the output stream, which must
                // happen before getResponseCode reads the reply.
                writer.close();
            }
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            builder.code(responseCode).message(responseMessage);
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            // HttpURLConnection reports the status line under a null key, so one header entry can
            // have a null name.
            for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
                // Multi-value headers are flattened with List.toString; for example, values a and
                // b become the single string "[a, b]".
                builder.header(header.getKey(), header.getValue().toString());
            }
            // Any code outside 200-299 is recorded as an error and its body is not read; for
            // example 204 passes, while 304 or 404 fail.
            if (responseCode < 200 || responseCode >= 300) {
                builder.error(new IOException("Unexpected code: " + responseCode + ", message: " + responseMessage));
            } else {
                inputStream = connection.getInputStream();
                String jsonStr = streamToString(inputStream);
                builder.body(jsonStr);
                if (TextUtils.isEmpty(jsonStr)) {
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // Only these two exception types are caught; any other runtime exception propagates
            // and skips handleResponse.
            builder.error(e);
        } finally {
            // inputStream is still null when the status was not 2xx or a failure came first.
            FileUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        Response<?> response = builder.build();
        return handleResponse(response, callback);
    }
}
