/*
 * Runs the app's Request objects over OkHttp and turns each outcome into a Response that holds
 * either a converted result or an HttpException. The path is enqueue or execute, then perform
 * (interceptors, cache lookup), then performNetwork (toOkRequest, clientFor, toNetworkResponse,
 * convert), and every failure goes through fail. The configuration fields are set by
 * initHttpEnvironment and read without a lock, so a request already running keeps the client and
 * cache it read. If a request runs before initHttpEnvironment, client() and executor() build
 * defaults, and a later init replaces them. runningCalls links each request to its current Call so
 * that it can be canceled.
 */
package org.velreren.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import app.net.callback.HttpErrorListener;
import app.net.request.BaseHostResolver;
import app.net.request.HostMapper;
import app.net.callback.StringTransformer;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends the app's Requests over OkHttp. initHttpEnvironment sets it up once from a Builder;
 * before that a default client with no disk cache is used. Every request passes the added
 * interceptors in order, may be answered from the disk cache (see Request.CACHE_MODE), is
 * retried up to its maxRetry on transport failures, and has its body converted on the network
 * thread. Callbacks run on the main thread unless the request asked for the work thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    /** Errno of a request that was canceled. */
    public static final int ERRNO_CANCELED = 1;
    /** Errno of a transport failure (no connection, timeout, TLS). */
    public static final int ERRNO_NETWORK = 2;
    /** Errno of a response whose status was not 2xx. */
    public static final int ERRNO_STATUS = 3;
    /** Errno of a body the converter could not use. */
    public static final int ERRNO_PARSE = 4;
    /** Errno of an ONLY_CACHE request with nothing cached. */
    public static final int ERRNO_NO_CACHE = 5;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Copy-on-write, so perform loops over a stable snapshot while addInterceptor may add from
     * another thread.
     */
    private final List<IHttpInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one Call per request, the attempt in flight; performNetwork puts it before
     * execute and removes it in finally.
     */
    private final Map<Request<?>, Call> runningCalls = new ConcurrentHashMap<>();
    /**
     * Posts callbacks to the main looper unless the request asked to be called back on the worker
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Volatile because client() and executor() read these outside the lock in a double-checked
     * lazy init.
     */
    private volatile OkHttpClient client;
    private volatile ThreadPoolExecutor netExecutor;
    private volatile Cache cache;
    private volatile HttpErrorListener statisticsCallback;
    private volatile StringTransformer securitySigner;
    private volatile long globalExpired;
    private volatile boolean retryWithScheduleSystem;

    private HttpManager() {
    }

    /**
     * Builds the client, thread pool and cache from the builder. Interceptors added before stay.
     */
    public synchronized void initHttpEnvironment(Context context, Builder builder) {
        // A null builder gives the defaults: 10 s timeouts, a pool of 5 threads and no disk cache.
        Builder b = builder != null ? builder : new Builder();
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(b.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(b.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(b.writeTimeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);
        // Builder interceptors go into OkHttp in the order they were added; they are separate from
        // the IHttpInterceptor list that perform runs.
        for (okhttp3.Interceptor interceptor : b.interceptors) {
            okBuilder.addInterceptor(interceptor);
        }
        client = okBuilder.build();
        // The core and max sizes go through newExecutor, so core 2 and max 5 give a pool of five
        // threads.
        netExecutor = newExecutor("HttpManager-net", b.netCoreThreads, b.netMaxThreads);
        // Without a cache directory, cache stays null, and perform and performNetwork then skip
        // every cache read and write.
        cache = b.cacheDir != null ? new Cache(b.cacheDir) : null;
        statisticsCallback = b.statisticsCallback;
        securitySigner = b.securitySigner;
        retryWithScheduleSystem = b.retryWithScheduleSystem;
    }

    public void addInterceptor(IHttpInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public StringTransformer getSecuritySigner() {
        return securitySigner;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Cache entries written before this time (epoch milliseconds) count as expired; 0 or less
     * turns the rule off.
     */
    public void setGlobalExpired(long globalExpired) {
        this.globalExpired = globalExpired;
    }

    public boolean isRetryWithScheduleSystem() {
        return retryWithScheduleSystem;
    }

    /**
     * Bytes held by the disk cache; 0 without one.
     */
    public long getCacheSize() {
        Cache c = cache;
        return c == null ? 0 : c.getSize();
    }

    /**
     * Deletes everything in the directory, which is normally the cache directory given to the
     * builder.
     */
    public void clearCache(File dir) {
        Cache c = cache;
        // A null dir means the active cache. A dir equal to the active cache's directory also
        // clears through the active cache, so its in-memory state matches the disk.
        if (c != null && (dir == null || dir.equals(c.getDirectory()))) {
            c.clear();
        } else if (dir != null) {
            // Any other directory is cleared through a temporary Cache instance that is then
            // dropped.
            new Cache(dir).clear();
        }
    }

    /**
     * Cancels every request in flight whose tag equals the given one.
     */
    public void cancelRequestByTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Iterates over a copy of the keys, because canceling can remove entries from runningCalls
        // during the loop.
        for (Request<?> request : new ArrayList<>(runningCalls.keySet())) {
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    /**
     * Canceling the OkHttp Call makes a blocking execute on the worker thread throw an
     * IOException. performNetwork catches it, and the loop stops once the request reports itself
     * canceled.
     */
    void cancel(Request<?> request) {
        Call call = runningCalls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    <T> void enqueue(final Request<T> request, final IHttpCallback<T> callback) {
        // The whole request, including retries and conversion, runs on one pool thread; only
        // delivery may move to the main thread.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = perform(request);
                // Cancellation is checked once, after perform returns. A cancel that arrives after
                // the deliver runnable has been posted does not stop delivery.
                if (callback == null || request.isCanceled()) {
                    return;
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        // A successful response carries result; a failed one carries only error,
                        // built by fail.
                        if (response.isSuccess()) {
                            // A BaseHttpCallBack takes the whole response (status, headers).
                            if (callback instanceof BaseHttpCallBack) {
                                ((BaseHttpCallBack<T>) callback).onResponse(response);
                            } else {
                                callback.onResponse(response.result);
                            }
                        } else {
                            callback.onErrorResponse(response.error);
                        }
                    }
                };
                if (request.isCallBackOnWorkThread()) {
                    deliver.run();
                } else {
                    mainHandler.post(deliver);
                }
            }
        });
    }

    <T> Response<T> execute(Request<T> request) {
        // Blocks the calling thread, so it must not be used on the main thread if the request can
        // reach the network.
        return perform(request);
    }

    private ThreadPoolExecutor executor() {
        ThreadPoolExecutor e = netExecutor;
        if (e == null) {
            synchronized (this) {
                if (netExecutor == null) {
                    // The fallback is the same size as a default Builder: core 2 and max 5 give
                    // five threads.
                    netExecutor = newExecutor("HttpManager-net", 2, 5);
                }
                e = netExecutor;
            }
        }
        return e;
    }

    private OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (this) {
                if (client == null) {
                    // This default client has fixed 10 s timeouts and no builder interceptors.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
                c = client;
            }
        }
        return c;
    }

    private static ThreadPoolExecutor newExecutor(final String name, int core, int max) {
        int coreSize = Math.max(1, core);
        // Max is raised to at least core. For example, core 4 and max 2 give four threads.
        int maxSize = Math.max(coreSize, max);
        // Core and maximum are both maxSize, and the queue is unbounded, so up to maxSize threads
        // run and extra tasks wait in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxSize, maxSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, name + "-" + count.incrementAndGet());
                    }
                });
        // Lets even core threads exit after 30 s idle, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private <T> Response<T> perform(Request<T> request) {
        if (request.isCanceled()) {
            // Set before the interceptors run, so a canceled request never reaches them or the
            // cache.
            return fail(request, ERRNO_CANCELED, new HttpException("request canceled"));
        }
        for (IHttpInterceptor interceptor : interceptors) {
            try {
                // Interceptors may change the request, for example its URL, headers or cache mode.
                // That is why the URL and mode are read only after this loop.
                interceptor.intercept(request);
            } catch (RuntimeException e) {
                // A failing interceptor is logged and skipped; the request continues with the next
                // one.
                NetLog.logError("interceptor %s failed: %s", interceptor, e.getMessage());
            }
        }
        if (TextUtils.isEmpty(request.getUrl())) {
            return fail(request, ERRNO_NETWORK, new HttpException("empty url"));
        }
        Request.CACHE_MODE mode = request.getCacheMode();
        Cache c = cache;
        if (mode != Request.CACHE_MODE.ONLY_NET && c != null) {
            Cache.Entry entry = c.get(request.getCacheKey());
            // ONLY_CACHE accepts an entry even if it has expired. The other cached modes accept
            // only an entry that isExpired does not reject, given the current time and
            // globalExpired.
            boolean usable = entry != null && (mode == Request.CACHE_MODE.ONLY_CACHE
                    || !entry.isExpired(System.currentTimeMillis(), globalExpired));
            if (usable) {
                try {
                    T result = convert(request, entry.data, null);
                    // A cache hit reports status 200 and no headers; the entry goes with the
                    // response.
                    return new Response<>(result, 200, null, entry);
                } catch (HttpException e) {
                    // An entry that no longer converts is deleted, so the request falls through to
                    // the network, or to ERRNO_NO_CACHE under ONLY_CACHE.
                    c.remove(request.getCacheKey());
                }
            }
        }
        if (mode == Request.CACHE_MODE.ONLY_CACHE) {
            return fail(request, ERRNO_NO_CACHE, new HttpException("no cache for " + request.getCacheKey()));
        }
        return performNetwork(request, c);
    }

    private <T> Response<T> performNetwork(Request<T> request, Cache c) {
        HttpException lastError = null;
        String url = request.getUrl();
        // maxRetry counts retries, so maxRetry 0 means one attempt and maxRetry 2 means three.
        int attempts = request.getMaxRetry() + 1;
        if (retryWithScheduleSystem && request.getRetryPolicy().isSchedulingEnabled()) {
            // The retry schedule grants a request it covers one attempt more.
            attempts++;
        }
        // Canceling between attempts ends the loop, and the code after it reports ERRNO_CANCELED.
        for (int attempt = 0; attempt < attempts && !request.isCanceled(); attempt++) {
            long start = SystemClock.elapsedRealtime();
            okhttp3.Response okResponse = null;
            try {
                // Built inside the try, so a malformed URL's IOException from toOkRequest counts
                // as a transport failure and is retried like one.
                Call call = clientFor(request).newCall(toOkRequest(request, url));
                runningCalls.put(request, call);
                okResponse = call.execute();
                NetworkResponse networkResponse = toNetworkResponse(okResponse,
                        SystemClock.elapsedRealtime() - start);
                // Records the URL after OkHttp's redirects, before the status check, so a failed
                // status still leaves it on the request.
                request.setFollowUpInfo(networkResponse.finalUrl);
                // A non-2xx status returns at once and is not retried; only IOExceptions reach the
                // retry logic.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode >= 300) {
                    return fail(request, ERRNO_STATUS, new HttpException(networkResponse));
                }
                String charset = contentCharset(okResponse);
                T result;
                try {
                    result = convert(request, networkResponse.data, charset);
                } catch (HttpException e) {
                    // A parse failure is not retried either, and a body that fails to convert is
                    // never written to the cache.
                    return fail(request, ERRNO_PARSE, new HttpException(networkResponse, e.getMessage()));
                }
                Cache.Entry entry = null;
                // Only CACHE_AND_NET writes to the cache. The raw bytes are stored, not the
                // converted result, so a cache hit converts again.
                if (request.getCacheMode() == Request.CACHE_MODE.CACHE_AND_NET && c != null) {
                    entry = new Cache.Entry();
                    entry.data = networkResponse.data;
                    entry.multiHeaders = networkResponse.multiHeaders;
                    entry.savedTime = System.currentTimeMillis();
                    entry.ttl = request.getCacheTime();
                    c.put(request.getCacheKey(), entry);
                }
                Response<T> response = new Response<>(result, networkResponse.statusCode, networkResponse.headers, entry);
                response.contentLength = networkResponse.contentLength;
                response.finalUrl = networkResponse.finalUrl;
                return response;
            } catch (IOException e) {
                lastError = new HttpException(e.getMessage(), e);
                lastError.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
                // A TLS failure ends the attempts unless the request allows retrying on SSL
                // errors; lastError is then reported as ERRNO_NETWORK.
                if (e instanceof SSLException && !request.isRetryOnSslError()) {
                    break;
                }
                boolean httpAllowed = request.isRetryWithHttp() || request.getRetryPolicy().isFallbackToHttp();
                // Only after the last planned attempt fails does an https URL switch to http and
                // gain one extra attempt. For example, maxRetry 1 gives attempts 2; if attempt
                // index 1 fails, attempts becomes 3 and index 2 goes over http. The URL no longer
                // starts with https, so this happens at most once.
                if (attempt == attempts - 1 && httpAllowed && url.startsWith("https://")) {
                    url = "http://" + url.substring("https://".length());
                    attempts++;
                }
            } finally {
                // Runs on return and on exception alike, so no finished Call stays in runningCalls
                // and the response body is closed.
                runningCalls.remove(request);
                if (okResponse != null) {
                    okResponse.close();
                }
            }
        }
        if (request.isCanceled()) {
            return fail(request, ERRNO_CANCELED, new HttpException("request canceled"));
        }
        // lastError is null only if the loop never ran an attempt.
        return fail(request, ERRNO_NETWORK, lastError != null ? lastError : new HttpException("request failed"));
    }

    private <T> Response<T> fail(Request<T> request, int errno, HttpException e) {
        request.setErrno(errno);
        request.setDetailMessage(e.getMessage());
        NetLog.log("request %s failed (%d): %s", request.getUrl(), errno, e.getMessage());
        HttpErrorListener listener = statisticsCallback;
        // Cancellations are not reported to the statistics listener. An exception thrown by the
        // listener is swallowed, so it cannot replace the failure response.
        if (listener != null && errno != ERRNO_CANCELED) {
            try {
                listener.onError(request, e);
            } catch (RuntimeException ignored) {
            }
        }
        return new Response<>(e);
    }

    private OkHttpClient clientFor(Request<?> request) {
        OkHttpClient base = client();
        // With no per-request timeout and no DNS policy, the shared client is used unchanged.
        if (request.getConnectTimeout() <= 0 && request.getReadTimeout() <= 0
                && request.getWriteTimeout() <= 0 && request.getDnsPolicy() == null) {
            return base;
        }
        // newBuilder keeps the base client's settings and interceptors; only the values set below
        // override them.
        OkHttpClient.Builder b = base.newBuilder();
        if (request.getDnsPolicy() != null) {
            b.dns(toDns(request.getDnsPolicy()));
        }
        if (request.getConnectTimeout() > 0) {
            b.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            b.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getWriteTimeout() > 0) {
            b.writeTimeout(request.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        return b.build();
    }

    /**
     * A resolver's own addresses win; otherwise the (possibly mapped) host goes to the system DNS.
     */
    private static okhttp3.Dns toDns(final HostMapper policy) {
        return new okhttp3.Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> addresses = null;
                if (policy instanceof BaseHostResolver) {
                    addresses = ((BaseHostResolver) policy).resolveAddresses(hostname);
                }
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses;
                }
                String mapped = policy.mapHost(hostname);
                // An empty mapping falls back to the original host name, so the system DNS always
                // gets a name to resolve.
                return okhttp3.Dns.SYSTEM.lookup(TextUtils.isEmpty(mapped) ? hostname : mapped);
            }
        };
    }

    /**
     * A query value as its caller gives it: what a caller encoded (a search key, a page token)
     * stays as it is, "%XX" and "+" included; any other character a query can't hold is
     * percent-encoded as UTF-8, so raw text such as JSON goes out readable once.
     */
    static String asQueryText(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Keeps a '%' only when two hex digits follow it. For example, "%2F" stays as it is,
            // but "50%" becomes "50%25", because '%' is in the escape list.
            boolean escape = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            // Keeps printable ASCII except the listed characters, so ':' and '+' pass through. A
            // space (0x20), control bytes and every UTF-8 byte of 0x80 or more are escaped, and a
            // non-ASCII character is escaped byte by byte.
            if (escape || (b > 0x20 && b < 0x7f && "\"<>#&={}|\\^`[]%".indexOf(b) < 0)) {
                text.append((char) b);
            } else {
                // Writes the byte as two uppercase hex digits. For example, '{' (0x7B) becomes
                // "%7B" and ' ' becomes "%20".
                text.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return text.toString();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }

    private okhttp3.Request toOkRequest(Request<?> request, String url) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        Map<String, String> params = request.getParams();
        Request.Method method = request.getMethod();
        // Only POST and PUT put their params into the body; every other method puts them into the
        // URL query.
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT;
        if (!hasBody && params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Added as already-encoded text, so values that asQueryText leaves as "%XX" are
                // not encoded a second time.
                urlBuilder.addEncodedQueryParameter(entry.getKey(), asQueryText(entry.getValue()));
            }
            httpUrl = urlBuilder.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                // header replaces any earlier value with the same name, so each name in the
                // request's map ends up with a single value.
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestBody body = null;
        // DELETE also gets a body here. With no IBody, its params were already added to the query,
        // so they are sent twice: in the URL and as a form body.
        if (hasBody || method == Request.Method.DELETE) {
            IBody iBody = request.getBody();
            if (iBody == null && params != null && !params.isEmpty()) {
                // The params are copied into a LinkedHashMap, keeping their iteration order for
                // the form body.
                iBody = new FormBody(new LinkedHashMap<>(params));
            }
            if (iBody != null) {
                body = iBody.create();
            } else if (hasBody) {
                // OkHttp needs a body for POST and PUT, so when there is neither a body nor params
                // an empty form body is sent.
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), new byte[0]);
            }
        }
        switch (method) {
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case DELETE:
                // A DELETE without an IBody or params is sent with no body.
                if (body != null) {
                    builder.delete(body);
                } else {
                    builder.delete();
                }
                break;
            case HEAD:
                builder.head();
                break;
            // Every other method, including GET, is sent as GET.
            default:
                builder.get();
                break;
        }
        return builder.build();
    }

    private static NetworkResponse toNetworkResponse(okhttp3.Response okResponse, long timeMs)
            throws IOException {
        NetworkResponse response = new NetworkResponse();
        response.statusCode = okResponse.code();
        ResponseBody body = okResponse.body();
        // Reads the whole body into memory. An IOException here is handled by performNetwork's
        // retry path.
        response.data = body != null ? body.bytes() : null;
        // The number of bytes actually read, not the Content-Length header.
        response.contentLength = response.data == null ? 0 : response.data.length;
        response.finalUrl = okResponse.request().url().toString();
        response.multiHeaders = okResponse.headers().toMultimap();
        Map<String, String> single = new HashMap<>();
        for (String name : okResponse.headers().names()) {
            // Keeps one value per header name, the last one OkHttp holds; the full lists stay in
            // multiHeaders.
            single.put(name, okResponse.header(name));
        }
        response.headers = single;
        response.notModified = okResponse.code() == 304;
        response.httpVersion = okResponse.protocol().toString();
        // 1 for HTTPS and 0 for HTTP, judged by the final request after redirects.
        response.protocolType = okResponse.request().isHttps() ? 1 : 0;
        response.networkTimeMs = timeMs;
        return response;
    }

    private static String contentCharset(okhttp3.Response okResponse) {
        String type = okResponse.header("Content-Type");
        if (type == null) {
            return null;
        }
        MediaType mediaType = MediaType.parse(type);
        // Null when there is no Content-Type or no charset parameter; the charset decision then
        // passes to ConvertTool.
        return mediaType != null && mediaType.charset() != null ? mediaType.charset().name() : null;
    }

    /**
     * The parser's result, or the body read as the generic type. Throws when the parser refuses
     * the result or the body does not read as the type.
     */
    @SuppressWarnings("unchecked")
    private <T> T convert(Request<T> request, byte[] data, String charset) throws HttpException {
        IResponseConvert<T> convert = request.getConvert();
        T result;
        try {
            // A request-specific converter takes priority over the generic type, and its
            // isSuccessData check can reject a body that parsed correctly.
            if (convert != null) {
                result = convert.convert(data, charset);
                if (!convert.isSuccessData(result)) {
                    throw new HttpException("response refused by " + convert.getClass().getName());
                }
                return result;
            }
            Class<T> type = request.getGenericType();
            // With no type, or with String or Object, the body comes back as text.
            if (type == null || type == String.class || type == Object.class) {
                return (T) ConvertTool.convertToString(data, charset);
            }
            if (type == byte[].class) {
                // Returned as it is, so the result can be null when the response had no body.
                return (T) data;
            }
            if (type == InputStream.class) {
                // A missing body gives an empty stream rather than null.
                return (T) new ByteArrayInputStream(data != null ? data : new byte[0]);
            }
            if (type == JSONObject.class) {
                JSONObject json = ConvertTool.convertToJSONObject(data, charset);
                if (json == null) {
                    throw new HttpException("response is not a JSON object");
                }
                return (T) json;
            }
            // Every other type goes through Gson. An empty body makes Gson return null, which is
            // reported as "empty response".
            result = gson.fromJson(ConvertTool.convertToString(data, charset), type);
            if (result == null) {
                throw new HttpException("empty response");
            }
            return result;
        } catch (HttpException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new HttpException("response conversion failed", e);
        }
    }

    /**
     * Settings for initHttpEnvironment.
     */
    public static class Builder {
        /**
         * When null, the manager runs without a disk cache.
         */
        File cacheDir;
        HttpErrorListener statisticsCallback;
        StringTransformer securitySigner;
        /**
         * Only the larger of these two numbers, after newExecutor's adjustment, sets the pool
         * size.
         */
        int netCoreThreads = 2;
        int netMaxThreads = 5;
        int pingbackCoreThreads = 1;
        int pingbackMaxThreads = 3;
        /**
         * All three timeouts are in milliseconds.
         */
        int connectTimeoutMs = 10000;
        int readTimeoutMs = 10000;
        int writeTimeoutMs = 10000;
        boolean retryWithScheduleSystem;
        int scheduleSystemType;
        final List<okhttp3.Interceptor> interceptors = new ArrayList<>();

        /**
         * Added to the OkHttp client, in order, e.g. the car service's token.
         */
        public Builder addInterceptor(okhttp3.Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder cacheDir(File dir) {
            this.cacheDir = dir;
            return this;
        }

        /**
         * Told about every failed request, for the network statistics.
         */
        public Builder statisticsCallback(HttpErrorListener listener) {
            this.statisticsCallback = listener;
            return this;
        }

        /**
         * Signs URLs for requests that ask for a qdsf header.
         */
        public Builder securitySigner(StringTransformer signer) {
            this.securitySigner = signer;
            return this;
        }

        public Builder netThreadPoolSize(int core, int max) {
            this.netCoreThreads = core;
            this.netMaxThreads = max;
            return this;
        }

        /**
         * Pool sizes kept for pingback requests; they currently share the network pool.
         */
        public Builder pingbackThreadPoolSize(int core, int max) {
            this.pingbackCoreThreads = core;
            this.pingbackMaxThreads = max;
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.connectTimeoutMs = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeoutMs = millis;
            return this;
        }

        public Builder writeTimeout(int millis) {
            this.writeTimeoutMs = millis;
            return this;
        }

        /**
         * The type is kept on the builder; the flag makes performNetwork add one attempt for
         * requests whose retry policy has scheduling enabled.
         */
        public Builder retryWithScheduleSystem(boolean retry, int type) {
            this.retryWithScheduleSystem = retry;
            this.scheduleSystemType = type;
            return this;
        }
    }
}
