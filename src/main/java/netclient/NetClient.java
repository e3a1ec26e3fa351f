/*
 * A request goes down a chain: each interceptor gets a chain one step further on, and the step
 * after the last interceptor is the network fetch. The fetch first checks the URL and the network
 * type and then runs a blocking OkHttp GET. Every failure comes back as an error Response rather
 * than an exception. A successful body stream is left open for the caller. enqueue runs the same
 * path on a fixed pool of threads and passes the result to the request's callback.
 */
package netclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.account.AppContextHolder;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The image loader's HTTP client: runs each NetRequest through its interceptors in the order they
 * were added, then fetches it with OkHttp and hands back the body as a stream. The client can be
 * held to Wi-Fi or to mobile networks; a request made on the other kind fails without being
 * sent.
 */
public class NetClient {

    private final OkHttpClient okHttpClient;
    private final List<NetInterceptor> interceptors;
    private final ExecutorService executor;
    private final boolean wifiOnly;
    private final boolean mobileOnly;
    private final int ipv6ConnectTimeout;

    private NetClient(NetClientBuilder builder) {
        OkHttpClient.Builder ok = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, builder.connectUnit)
                .readTimeout(builder.readTimeout, builder.readUnit)
                .writeTimeout(builder.writeTimeout, builder.writeUnit);
        if (builder.dns != null) {
            ok.dns(builder.dns);
        }
        this.okHttpClient = ok.build();
        // Copies the builder's list, so interceptors added to the builder after build do not reach
        // this client.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        // Guards against a pool with no threads; for example, maxRequests(0) gives one thread, and
        // the default is 4.
        this.executor = Executors.newFixedThreadPool(Math.max(1, builder.maxRequests));
        this.wifiOnly = builder.wifiOnly;
        this.mobileOnly = builder.mobileOnly;
        this.ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
    }

    /**
     * Runs the request through the interceptors and the network on the calling thread.
     */
    public Response<InputStream> execute(NetRequest request) {
        if (request == null) {
            return Response.error(new HttpException("request is null"));
        }
        // Each chain step stores the client on the request it passes on, so an interceptor that
        // swaps the request still reaches this client.
        request.client = this;
        return new RealChain(0, request).proceed(request);
    }

    /**
     * Runs the request on the client's threads and answers its callback, if it has one.
     */
    public void enqueue(final NetRequest request) {
        executor.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // A null request returns an error Response instead of throwing, so the task below
                // still finishes.
                Response<InputStream> response = execute(request);
                BaseHttpCallBack callback = request == null ? null : request.getCallback();
                // With no callback, nobody would read a successful stream, so it is closed here to
                // free the connection.
                if (callback == null) {
                    closeQuietly(response);
                    return;
                }
                if (response.isSuccess()) {
                    // The stream is passed on unclosed, so the callback has to close it.
                    callback.onResponse(response.result, response.getHeaders());
                } else {
                    callback.onErrorResponse(response.error);
                }
            }
        });
    }

    /**
     * The network step after the last interceptor; also what NetRequest.proceed uses.
     */
    Response<InputStream> callNetwork(NetRequest request) {
        if (request.getUrl() == null) {
            return Response.error(new HttpException("request has no url"));
        }
        if (!isNetworkAllowed()) {
            return Response.error(new HttpException("network type not allowed for image requests"));
        }
        // Only GET is sent. Each header from the request is copied onto the OkHttp request.
        Request.Builder builder = new Request.Builder().url(request.getUrl()).get();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try {
            okhttp3.Response response = okHttpClient.newCall(builder.build()).execute();
            Map<String, String> headers = new HashMap<>();
            // OkHttp's header(name) returns the last value, so a header sent several times keeps
            // only one value here.
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            ResponseBody body = response.body();
            // For a non-2xx answer only the code and headers are reported, so the body is closed
            // here. For example, a 404 becomes an HttpException with the message "HTTP 404".
            if (!response.isSuccessful()) {
                int code = response.code();
                if (body != null) {
                    body.close();
                }
                org.velreren.net.adapter.NetworkResponse networkResponse =
                        new org.velreren.net.adapter.NetworkResponse(code, null, headers, null, false, 0L);
                Response<InputStream> failed = Response.error(new HttpException(networkResponse, "HTTP " + code));
                return failed;
            }
            // The body is not closed on success; whoever gets the Response owns the stream.
            return Response.success(body == null ? null : body.byteStream(), response.code(), headers);
        } catch (IOException e) {
            return Response.error(new HttpException(e));
        }
    }

    private boolean isNetworkAllowed() {
        // With neither restriction set, requests are allowed without asking the system.
        if (!wifiOnly && !mobileOnly) {
            return true;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            // With no context the network type cannot be checked, so the request is let through.
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // With a restriction set, no connected network refuses the request.
            if (info == null || !info.isConnected()) {
                return false;
            }
            boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            // When both flags are set, wifiOnly decides. With mobileOnly, any network that is not
            // Wi-Fi passes; for example, wifiOnly on a cellular network returns false.
            return wifiOnly ? wifi : !wifi;
        } catch (SecurityException e) {
            // Without the permission to read the network state, the check lets the request
            // through.
            return true;
        }
    }

    private static void closeQuietly(Response<InputStream> response) {
        if (response != null && response.result != null) {
            // A failure to close is ignored, since the response is being thrown away anyway.
            try {
                response.result.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The IPv6 connect timeout set on the builder, in ms; 0 when none. */
    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    /**
     * Each chain is fixed to one position; proceed builds a new chain for the next position and
     * never moves this one.
     */
    private final class RealChain implements NetInterceptor.Chain {
        private final int index;
        private final NetRequest request;

        RealChain(int index, NetRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public NetRequest request() {
            return request;
        }

        @Override
        public Response<InputStream> proceed(NetRequest next) {
            next.client = NetClient.this;
            // With interceptors A and B: the chain at 0 calls A with the chain at 1, that chain's
            // proceed calls B with the chain at 2, and the chain at 2 calls callNetwork.
            if (index >= interceptors.size()) {
                return callNetwork(next);
            }
            // Whatever request the interceptor passes to proceed is the one sent on, so an
            // interceptor can swap or rewrite the request.
            return interceptors.get(index).intercept(new RealChain(index + 1, next));
        }
    }

    /**
     * Defaults are a 10 s connect, read and write timeout, four threads, no interceptors, no
     * custom DNS and no network restriction.
     */
    public static class NetClientBuilder {
        private Dns dns;
        private int ipv6ConnectTimeout;
        private long connectTimeout = 10_000L;
        private TimeUnit connectUnit = TimeUnit.MILLISECONDS;
        private long readTimeout = 10_000L;
        private TimeUnit readUnit = TimeUnit.MILLISECONDS;
        private long writeTimeout = 10_000L;
        private TimeUnit writeUnit = TimeUnit.MILLISECONDS;
        private int maxRequests = 4;
        private final List<NetInterceptor> interceptors = new ArrayList<>();
        private boolean wifiOnly;
        private boolean mobileOnly;

        public NetClientBuilder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        /**
         * How long an IPv6 connect may take before IPv4 is tried, in ms. Kept for the caller to
         * read; the stock OkHttp client has no such setting.
         */
        public NetClientBuilder ipv6ConnectTimeout(int timeoutMs) {
            this.ipv6ConnectTimeout = timeoutMs;
            return this;
        }

        public NetClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = timeout;
            this.connectUnit = unit;
            return this;
        }

        public NetClientBuilder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = timeout;
            this.readUnit = unit;
            return this;
        }

        public NetClientBuilder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = timeout;
            this.writeUnit = unit;
            return this;
        }

        /** How many requests may run at once; at least 1. */
        public NetClientBuilder maxRequests(int maxRequests) {
            this.maxRequests = maxRequests;
            return this;
        }

        public NetClientBuilder addInterceptor(NetInterceptor interceptor) {
            // A null interceptor is skipped, so the chain never holds a null step.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public NetClientBuilder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public NetClientBuilder setMobileOnly(boolean mobileOnly) {
            this.mobileOnly = mobileOnly;
            return this;
        }

        public NetClient build() {
            return new NetClient(this);
        }
    }
}
