/*
 * Handles requests to msg.example at /act. It logs five chosen query parameters in a fixed order,
 * then the full URL, then the response code and body. The response is returned with its buffered
 * body rebuilt.
 */
package net.landevex;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class PingbackInterceptor extends BaseInterceptor {

    /**
     * This order is the order in which the parameters appear in the "_main" log line.
     */
    private final List<String> paramNames = new ArrayList<String>();

    public PingbackInterceptor() {
        super("msg.example", "/act");
        paramNames.add("t");
        paramNames.add("rpage");
        paramNames.add("block");
        paramNames.add("rseat");
        paramNames.add("car_type");
    }

    private void logInfo(String msg) {
        // The tag is glued to the suffix with no separator, giving messages like
        // "PingbackLog_main: ...".
        Log.i("PingbackLog", "PingbackLog" + msg);
    }

    @Override
    public Response handle(Interceptor.Chain chain) throws IOException {
        HttpUrl url = chain.request().url();

        StringBuilder params = new StringBuilder();
        for (String key : paramNames) {
            // queryParameter returns null for an absent key, which is appended as the text "null",
            // e.g. "t=5, rpage=null, block=...".
            String value = url.queryParameter(key);
            params.append(key).append("=").append(value).append(", ");
        }
        logInfo("_main: " + params);
        logInfo("_all: " + url);

        CapturedResponse captured = bufferResponse(chain.proceed(chain.request()));
        logInfo("_result: code=" + captured.original.code() + ", body=" + captured.bodyText);
        return captured.rebuilt;
    }
}
