/*
 * Implements HttpClient by translating integer codes into Request builders. Method code 33 is
 * POST, 34 is DELETE, 35 is PUT, and any other code is GET. Cache code 18 is cache only, 16 is
 * network only, and anything else is cache-and-network. Flags 49 and 50 append business
 * parameters, and 48 disables the builder's auto-added parameters. The asynchronous overloads
 * funnel into sendRequest or sendRequestTemp; when called on the main thread, these move the work
 * to the job queue and post callbacks back through H. execRequest is the blocking path and returns
 * the result directly.
 */
package org.velreren.basecard.v3.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.UrlParamUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.exception.HttpException;

import network.HttpClient;
import app.common.ResultCallback;

public class CardHttpClientImplTemp implements HttpClient {
    private static final String TAG = "CardHttpClientImpl";

    /**
     * Shared main-looper handler used to deliver callbacks back to the main thread for requests
     * that started there.
     */
    public final static Handler H = new Handler(Looper.getMainLooper());

    /**
     * Pass-through converter that execRequest uses for byte[] responses when no converter is
     * supplied. Null or empty data counts as a failure.
     */
    private IResponseConvert byteArrayConvert = new IResponseConvert<byte[]>() {
        @Override
        public byte[] convert(byte[] data, String originalCharset) {
            return data;
        }

        @Override
        public boolean isSuccessData(byte[] data) {
            return data != null && data.length > 0;
        }
    };

    public <T> void sendRequest(final Context context, final int method, final BaseBody<T> body, final int cacheMode,
                                final long cacheTime, final String url, final Class<T> genericType,
                                final ResultCallback<T> callback, final IResponseConvert<T> convert, final int flag) {
        // Captured before the hop to a job thread. Checking inside the runnable would give false,
        // and callbacks would then skip H.
        final boolean isMainThread = isMainThread();
        if (isMainThread) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternal(context, method, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
                }
            }, Integer.MAX_VALUE, 0, TAG, TAG);
        } else {
            sendRequestInternal(context, method, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
        }
    }

    /**
     * 增加headInfo参数，提供http的header头传参能力
     */
    public <T, E> void sendRequestTemp(Context context, int method, final Map<String, String> headInfo, final BaseBody<E> body, int cacheMode,
                                       long cacheTime, String url, Class<T> genericType,
                                       final ResultCallback<T> callback, IResponseConvert<T> convert, int flag) {
        final boolean isMainThread = isMainThread();
        if (isMainThread) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternalTemp(context, method, headInfo, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
                }
            }, Integer.MAX_VALUE, 0, TAG, TAG);
        } else {
            sendRequestInternalTemp(context, method, headInfo, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
        }
    }

    public <T> void sendRequest(final Context context, final String url, int callMode,
                                final Class<T> genericType, final ResultCallback<T> callback, int flag) {
        // Code 32 maps to GET. Call mode 16 pairs with a cache time of Long.MIN_VALUE, and every
        // other mode pairs with Long.MAX_VALUE.
        sendRequest(context, 32, null, callMode, callMode == 16 ? Long.MIN_VALUE : Long.MAX_VALUE, url, genericType, callback, new Parser<>(genericType), flag);
    }

    /**
     * 不带header的请求
     */
    public <T, E> void sendRequestTemp(final Context context, final int method, final BaseBody<E> body, int cacheMode, long cacheTime, String url,
                                       Class<T> genericType, final ResultCallback<T> callback, IResponseConvert<T> convert, int flag) {
        final boolean isMainThread = isMainThread();
        if (isMainThread) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternalTemp(context, method, null, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
                }
            }, Integer.MAX_VALUE, 0, TAG, TAG);
        } else {
            sendRequestInternalTemp(context, method, null, body, cacheMode, cacheTime, url, genericType, callback, convert, flag, isMainThread);
        }
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, ResultCallback<T> callback,
                                IResponseConvert<T> convert, int flag) {
        // Same cache-time rule as above, but with the caller's converter instead of a new Parser.
        sendRequest(context, 32, null, cacheMode, cacheMode == 16 ? Long.MIN_VALUE : Long.MAX_VALUE, url, genericType, callback, convert, flag);
    }

    public <T> void sendRequest(Context context, String url, Class<T> genericType, final ResultCallback<T> callback, int flag) {
        // Always network-only with the minimum cache time.
        sendRequest(context, 32, null, 16, Long.MIN_VALUE, url, genericType, callback, new Parser<>(genericType), flag);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> genericType, final ResultCallback<T> callback, IResponseConvert<T> convert) {
        // Mode 17 falls to cache-and-network. Flag 48 means no business parameters are appended
        // and auto-added parameters are disabled.
        sendRequest(context, 32, null, 17, Long.MAX_VALUE, url, genericType, callback, convert, 48);
    }

    @Override
    public <T> void sendRequest(String url, int callMode,
                                Class<T> genericType, final ResultCallback<T> callback) {
        // Flag 49 appends the common parameters to the URL.
        sendRequest(QyContext.getAppContext(), url, callMode, genericType, callback, 49);
    }

    @Override
    public <T> void sendRequest(String url, int callMode,
                                Class<T> genericType, final ResultCallback<T> callback, int flag) {
        sendRequest(QyContext.getAppContext(), url, callMode, genericType, callback, flag);
    }

    @Override
    public <T> void sendRequest(String url, Class<T> genericType, final ResultCallback<T> callback, int flag) {
        // Fixed to mode 16, which is network only.
        sendRequest(url, 16, genericType, callback, flag);
    }

    private Request.CACHE_MODE getCacheMode(int cacheMode) {
        // Example: 18 gives ONLY_CACHE, 16 gives ONLY_NET, and 17 or any other value gives
        // CACHE_AND_NET.
        switch (cacheMode) {
            case 18:
                return Request.CACHE_MODE.ONLY_CACHE;
            case 16:
                return Request.CACHE_MODE.ONLY_NET;
            default:
                return Request.CACHE_MODE.CACHE_AND_NET;
        }
    }

    private boolean isMainThread() {
        // A thread without a looper yields null here, so it counts as off the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 内部方法，用于发送请求
     */
    private <T> void sendRequestInternal(final Context context, int method, BaseBody<T> body, int cacheMode, long cacheTime, String url, Class<T> genericType,
                                         final ResultCallback<T> callback, IResponseConvert<T> convert, int flag, final boolean isMainThread) {
        Request.CACHE_MODE cache = getCacheMode(cacheMode);
        String requestUrl = appendCommonParams(context, url, flag);
        CardLogger.logInfo(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);
        // The cache settings receive the URL without appended parameters, while the request itself
        // uses requestUrl. Retries are capped at one.
        Request.Builder<T> builder = new Request.Builder<T>().url(requestUrl).cacheMode(cache, url, cacheTime).parser(convert).maxRetry(1).method(getMethod(method));
        // A body is attached only for POST; a body passed with any other method is dropped.
        if (body != null && method == 33) {
            builder.setBody(body);
        }
        // Flag 48 turns off the builder's own parameters, and appendCommonParams also returns the
        // URL untouched for 48.
        if (flag == 48) {
            builder.disableAutoAddParams();
        }
        // Callbacks arrive on a worker thread, which is why requests started on the main thread
        // re-post them through H.
        builder.callBackOnWorkThread();
        Request<T> request = builder.build(genericType);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException e) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Errors reach the callback as (exception, null); a null callback
                                // silently ignores the outcome.
                                callback.onResult(e, null);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(e, null);
                    }
                }
            }

            @Override
            public void onResponse(final T result) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Success is delivered as (null, result).
                                callback.onResult(null, result);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(null, result);
                    }
                }
            }
        });
    }

    /**
     * 内部方法，支持header
     */
    private <T, E> void sendRequestInternalTemp(final Context context, int method, Map<String, String> headInfo, BaseBody<E> body, int cacheMode, long cacheTime, String url, Class<T> genericType,
                                                final ResultCallback<T> callback, IResponseConvert<T> convert, int flag, final boolean isMainThread) {
        Request.CACHE_MODE cache = getCacheMode(cacheMode);
        String requestUrl = appendCommonParams(context, url, flag);
        CardLogger.logInfo(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);
        Request.Builder<T> builder = new Request.Builder<T>().url(requestUrl).cacheMode(cache, url, cacheTime).parser(convert).
                maxRetry(1).method(getMethod(method));
        // Each map entry becomes one header. A null or empty map adds none.
        if (headInfo != null && !headInfo.isEmpty()) {
            Set<String> headKeys = headInfo.keySet();
            for (String key : headKeys) {
                builder.addHeader(key, headInfo.get(key));
            }
        }
        // As in sendRequestInternal, only POST keeps the body.
        if (body != null && method == 33) {
            builder.setBody(body);
        }
        if (flag == 48) {
            builder.disableAutoAddParams();
        }
        builder.callBackOnWorkThread();
        Request<T> request = builder.build(genericType);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException e) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(e, null);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(e, null);
                    }
                }
            }

            @Override
            public void onResponse(final T result) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(null, result);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(null, result);
                    }
                }
            }
        });

    }

    /**
     * 添加业务相关的公共参数
     */
    public String appendCommonParams(final Context context, final String rawUrl, final int flag) {
        StringBuilder sb = null;
        // Flag 49 appends the level-3 common parameters. Flag 50 appends the same and then
        // replaces or appends layout_v and device_type, where device_type is "1" on low-end
        // devices and "0" otherwise. Any other flag, including 48, returns rawUrl unchanged.
        switch (flag) {
            case 49:
                sb = new StringBuilder(rawUrl);
                sb = CommonParams.appendCommonParams(sb, context, 3);
                break;
            case 50:
                sb = new StringBuilder(rawUrl);
                sb = CommonParams.appendCommonParams(sb, context, 3);
                final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
                params.put("device_type", CardContext.isLowDevice() ? "1" : "0");
                sb = UrlParamUtils.replaceOrAppendParams(sb, params);
                break;
            default:
                return rawUrl;
        }
        return sb.toString();
    }

    /**
     * 同步发送请求并返回结果
     */
    @Override
    public <T> T execRequest(Context context, String url, int callMode, Class<T> genericType,
                             IResponseConvert<T> convert, int flag) {
        Request.CACHE_MODE cacheMode = getCacheMode(callMode);
        // Same rule as the asynchronous overloads: mode 16 uses Long.MIN_VALUE, and any other mode
        // uses Long.MAX_VALUE.
        long cacheTime = callMode == 16 ? Long.MIN_VALUE : Long.MAX_VALUE;

        String requestUrl = appendCommonParams(context, url, flag);

        CardLogger.logInfo(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);

        Request.Builder<T> builder = new Request.Builder<T>()
                .url(requestUrl)
                .cacheMode(cacheMode, url, cacheTime)
                .parser(convert);

        // Only a byte[] request without a converter gets the pass-through converter; other types
        // keep the null parser.
        if (convert == null && genericType == byte[].class) {
            builder.parser(byteArrayConvert);
        }

        if (flag == 48) {
            builder.disableAutoAddParams();
        }

        // The method and the retry count are not set on this path, so the builder's defaults
        // apply.
        builder.callBackOnWorkThread();

        Request<T> request = builder.build(genericType);

        request.setModule("home");

        // Runs on the calling thread and returns only the result field of the executed response.
        return request.execute().result;
    }

    /**
     * 四种http请求方式
     */
    protected Request.Method getMethod(int method) {
        // GET is the fallback for code 32 and for any unrecognised code.
        Request.Method httpMethod = Request.Method.GET;
        switch (method) {
            case 33:
                httpMethod = Request.Method.POST;
                break;
            case 34:
                httpMethod = Request.Method.DELETE;
                break;
            case 35:
                httpMethod = Request.Method.PUT;
                break;
            default:
                break;
        }
        return httpMethod;
    }
}
