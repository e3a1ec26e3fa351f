/*
 * Builds the shared NetClient for image requests from an ImageLoaderConfig; later calls return
 * that first client and ignore their config. It sets DNS and timeouts, initializes the shared
 * InterceptorHandler, and adds interceptors whose order decides which of them see the rewritten
 * URL. The rewrite interceptor delegates to prepareRequest. After the build, the client is
 * registered as the prober, so fp reachability checks go through this same client.
 */
package org.velreren.basecore.imageloader;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

import netclient.NetClient;
import netclient.NetInterceptor;
import netclient.NetRequest;
import image.retry.AvifFallbackInterceptor;
import image.retry.FpFailRetryInterceptor;
import image.retry.HeicFpFallbackInterceptor;
import image.retry.NotFoundRetryInterceptor;

public class NetClientFactory {
    private static NetClient client;
    /**
     * Kept static because the rewrite interceptor reads it on every request.
     */
    private static ImageLoaderConfig.ConfigCallback configCallback;

    public static NetClient createNetClient(ImageLoaderConfig config) {
        if (client != null) {
            return client;
        }
        configCallback = config.getConfigCallback();
        NetClient.NetClientBuilder builder = new NetClient.NetClientBuilder();
        if (config.getDns() != null) {
            builder.dns(config.getDns());
        }

        // Zero or a negative value leaves the builder's default in place.
        if (config.getIpv6ConnectTimeout() > 0) {
            builder.ipv6ConnectTimeout(config.getIpv6ConnectTimeout());
        }

        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);

        builder.maxRequests(config.getMaxRequests());

        // Runs before the prober is set, so on first setup its immediate probe has nothing to send
        // through.
        InterceptorHandler.getInstance().init(config);

        builder.addInterceptor(new HeicFpFallbackInterceptor(config.isHeicEnabled(), config.isAvifEnabled()));
        if (config.isNotFoundRetryEnabled()) {
            builder.addInterceptor(new NotFoundRetryInterceptor());
        }
        builder.addInterceptor(new AvifFallbackInterceptor());
        // Sits after the HEIC, not-found and AVIF interceptors and before the fp retry one, and
        // passes header operations straight to the request builder.
        builder.addInterceptor(new NetInterceptor() {
            @Override
            public Response<InputStream> intercept(Chain chain) {
                final NetRequest.Builder requestBuilder = chain.request().newBuilder();
                if (requestBuilder != null) {
                    HttpUrl url = requestBuilder.getUrl();
                    requestBuilder.setUrl(InterceptorHandler.getInstance().prepareRequest(configCallback, url, new InterceptorHandler.HeaderAccessor() {
                        @Override
                        public void setHeader(String key, String value) {
                            requestBuilder.addHeader(key, value);
                        }

                        @Override
                        public void removeHeader(String key) {
                            requestBuilder.removeHeader(key);
                        }

                        @Override
                        public String getHeader(String key) {
                            return requestBuilder.getHeader(key);
                        }
                    }));
                }
                return chain.proceed(requestBuilder.build());
            }
        });

        builder.addInterceptor(new FpFailRetryInterceptor());

        // 2 means Wi-Fi only and 3 means mobile only; any other value clears both limits.
        if (config.getRequestNetType() == 2) {
            builder.setWifiOnly(true);
        } else if (config.getRequestNetType() == 3) {
            builder.setMobileOnly(true);
        } else {
            builder.setWifiOnly(false);
            builder.setMobileOnly(false);
        }
        AppLogger.log("OkHttpClientFactory", "RequestNetType:", config.getRequestNetType());
        client = builder.build();

        InterceptorHandler.getInstance().setProbeRequester(new InterceptorHandler.ConnectivityProber() {
            @Override
            public void probe(String url, final InterceptorHandler.ProbeCallback callback) {
                // The client is assigned just above, so this only guards a call made while it is
                // still unset.
                if (client == null) {
                    return;
                }
                NetRequest.Builder builder = new NetRequest.Builder();
                builder.url(url).callback(new BaseHttpCallBack() {
                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onResponse(Object object, Map responseHeaders) {
                        // Any non-null body is reported as code 200; the real status is not read
                        // here.
                        if (object != null && callback != null) {
                            callback.onResponse(200);
                        }
                    }
                });

                client.enqueue(builder.build());
            }
        });

        return client;
    }
}
