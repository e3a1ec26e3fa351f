/*
 * Logs a configurable endpoint under its own tag. It logs the URL first, then each "debug_log"
 * entry found in a JSON response body, then the status code and full body. The response is
 * returned with its body rebuilt so the caller can still read it.
 */
package net.landevex;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugLogInterceptor extends BaseInterceptor {

    private final String tag;

    public DebugLogInterceptor(String tag, String host, String path) {
        super(host, path);
        this.tag = tag;
    }

    @Override
    public Response handle(Interceptor.Chain chain) throws IOException {
        HttpUrl url = chain.request().url();

        Log.i(this.tag, this.tag + "_all: " + url);
        CapturedResponse captured = bufferResponse(chain.proceed(chain.request()));
        // A body that is not a JSON object, or is null, throws here and is silently skipped, so
        // the final log and return still run.
        try {
            JSONObject json = new JSONObject(captured.bodyText);
            JSONArray log = json.optJSONArray("debug_log");
            for (int i = 0; log != null && i < log.length(); i++) {
                String item = log.optString(i);
                Log.i(this.tag, this.tag + "_result: debugLog " + item);
            }
        } catch (Throwable t) {
        }
        // The code comes from the original response, but the rebuilt one is returned because the
        // original's body was consumed and closed.
        Log.i(this.tag, this.tag + "_result: code=" + captured.original.code() + ", body=" + captured.bodyText);
        return captured.rebuilt;
    }
}
