/*
 * Builds the shared OkHttpClient for image requests, the OkHttp counterpart of the NetClient
 * factory; later calls return that first client. It initializes InterceptorHandler from the
 * config, attaches a timing event listener and the config's own listener when there is one, and
 * puts application interceptors around a rewrite step that calls prepareRequest. After the build
 * it sets dispatcher limits and registers an OkHttp-backed prober for the fp favicon.
 * probeIfEnabled lets callers start a probe when the config callback allows it.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import monitor.TimingEventListener;
import event.EventListenerFactoryBuilder;
import image.retry.AvifFallbackInterceptor;
import image.retry.FpFailRetryInterceptor;
import image.retry.HeicFpFallbackInterceptor;
import image.retry.NotFoundRetryInterceptor;

public class OkHttpClientFactory {

    private static OkHttpClient client;

    public static OkHttpClient createOkHttpClient(ImageLoaderConfig config) {
        if (client != null) {
            return client;
        }
        // Stored before the interceptors are added, because the rewrite interceptor reads it on
        // every request.
        configCallback = config.getConfigCallback();
        InterceptorHandler.getInstance().init(config);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.getDns() != null) {
            builder.dns(config.getDns());
        }

        // The served OkHttp has no separate IPv6 connect timeout (NetClient's builder has one);
        // config.getIpv6ConnectTimeout() applies to the NetClient image client only.
        configureEventListener(config, builder);

        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);

        builder.addInterceptor(new NetInterceptorAdapter(new HeicFpFallbackInterceptor(config.isHeicEnabled(), config.isAvifEnabled())));
        // A count outside 1 to 3 leaves the fp retry interceptor out.
        if (config.getFpRetryCount() > 0 && config.getFpRetryCount() <= 3) {
            // The fp retry interceptor retries once; the count only switches it on.
            builder.addInterceptor(new NetInterceptorAdapter(new FpFailRetryInterceptor()));
        }

        if (config.isNotFoundRetryEnabled()) {
            builder.addInterceptor(new NetInterceptorAdapter(new NotFoundRetryInterceptor()));
        }

        // Application interceptors run in the order added. The ones above see the request before
        // this rewrite, and the AVIF fallback (AvifFallbackInterceptor) sees it after.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();

                final Request.Builder requestBuilder = request.newBuilder();
                url = InterceptorHandler.getInstance().prepareRequest(configCallback, url, new InterceptorHandler.HeaderAccessor() {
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
                        // Reads the incoming request, not the builder, so it does not see changes
                        // made through setHeader or removeHeader.
                        return request.header(key);
                    }
                });

                requestBuilder.url(url);
                okhttp3.Response response;
                try {
                    // RuntimeExceptions from later interceptors or the network call are rethrown
                    // as IOException, so callers receive them as ordinary I/O failures.
                    response = chain.proceed(requestBuilder.build());
                } catch (RuntimeException ex) {
                    throw new IOException(ex);
                }

                return response;
            }
        });

        builder.addInterceptor(new NetInterceptorAdapter(new AvifFallbackInterceptor()));


        SSLSocketFactory sslSocketFactory = config.getSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        client = builder.build();
        // The dispatcher limits are set on the built client. With fp enabled, the fp swap folds
        // the pic0 to pic9 hosts into one host, which would otherwise be held to OkHttp's default
        // of 5 requests per host.
        client.dispatcher().setMaxRequests(config.getMaxRequests());
        if (InterceptorHandler.getInstance().isFpEnabled()) {
            client.dispatcher().setMaxRequestsPerHost(32);
        }

        InterceptorHandler.getInstance().setProbeRequester(new InterceptorHandler.ConnectivityProber() {
            @Override
            public void probe(String url, final InterceptorHandler.ProbeCallback callback) {
                if (client == null) {
                    return;
                }
                Request request;
                // Always requests the fixed favicon URL; the url argument is not used.
                request = new Request.Builder()
                        .url("https://fp.iqiyipic.com/favicon.ico")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        if (callback != null) {
                            // Any status other than 200 is reported as a failure, so probeState
                            // becomes 0.
                            if (response.code() == 200) {
                                callback.onResponse(200);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }
        });

        return client;
    }

    /**
     * Each call gets a new TimingEventListener, combined through EventListenerFactoryBuilder with
     * the config's listener when present. That config listener is one instance returned for every
     * call.
     */
    private static void configureEventListener(ImageLoaderConfig config, OkHttpClient.Builder builder) {
        EventListenerFactoryBuilder eventListenerFactoryBuilder = new EventListenerFactoryBuilder();
        eventListenerFactoryBuilder.add(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new TimingEventListener();
            }
        });

        if (config.getEventListener() != null) {
            eventListenerFactoryBuilder.add(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return config.getEventListener();
                }
            });
        }

        builder.eventListenerFactory(eventListenerFactoryBuilder);
    }

    private static ImageLoaderConfig.ConfigCallback configCallback;

    /**
     * False until createOkHttpClient has stored a callback.
     */
    public static boolean isCallbackEnabled() {
        if (configCallback != null) {
            return configCallback.isCallbackEnabled();
        }
        return false;
    }

    /**
     * Only asks for a probe; probeFavicon still does nothing unless a prober is set and probeState
     * is 1.
     */
    public static void probeIfEnabled() {
        if (isCallbackEnabled()) {
            InterceptorHandler.getInstance().probeFavicon();
        }
    }
}
