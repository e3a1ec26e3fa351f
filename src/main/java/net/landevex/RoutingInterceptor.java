/*
 * The single OkHttp Interceptor that routes each request to the first registered logging handler
 * whose host and path match. Requests no handler matches pass through unchanged. With debug
 * logging disabled, every request passes straight through.
 */
package net.landevex;

import android.util.Log;

import app.startup.DeviceFeatures;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class RoutingInterceptor implements Interceptor {

    /**
     * Order matters: only the first matching handler runs. Every path here is distinct, so at most
     * one handler can match a given request.
     */
    private final List<BaseInterceptor> interceptors = new ArrayList<>();

    public RoutingInterceptor() {
        interceptors.add(new PingbackInterceptor());
        interceptors.add(new PlayerPingbackInterceptor());
        interceptors.add(new RenderInterceptor());
        // Only this entry also pins the host; the other DebugLogInterceptor entries match their
        // path on any host.
        interceptors.add(new DebugLogInterceptor("getTinyUrl", "i.vip.example", "/client/store/qrcode/getTinyUrl"));
        interceptors.add(new DebugLogInterceptor("tagSelectVideo", null, "/api/tagSelectVideo"));
        interceptors.add(new DebugLogInterceptor("mobileIntentList", null, "/api/mobileIntentList"));
        interceptors.add(new DebugLogInterceptor("mobileSearch", null, "/api/mobileSearch"));
        interceptors.add(new DebugLogInterceptor("hotpointVideo", null, "/api/hotpointVideo"));
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            if (DeviceFeatures.isDebugLogDisabled()) {
                return chain.proceed(chain.request());
            }
            for (BaseInterceptor interceptor : interceptors) {
                if (!interceptor.matches(chain.request())) {
                    continue;
                }
                return interceptor.handle(chain);
            }
            // This is reached only when no handler matched, so the request is forwarded without
            // logging.
            return chain.proceed(chain.request());
        } catch (IOException e) {
            Log.e("HttpLoggingInterceptor", "intercept: " + e);
            e.printStackTrace();
            throw e;
        }
    }
}
