/*
 * Carries each app-level HTTP request into the org.velreren.net Request API and carries the
 * results back. Both enqueue and execute first call buildRequest, which converts the method, body,
 * parser, DNS resolver, priority and performance listener, each through its own to* helper. The
 * asynchronous path then wraps the caller's ResponseCallback so that errors arrive as
 * HttpAdapterException and follow-up data is copied onto the HttpRequest. The synchronous path
 * copies the follow-up info and turns the Response into an HttpResponse with toResult.
 */
package app.net.adapter;

import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.RequestPriority;

import app.attachment.AttachmentStore;
import app.net.callback.HeaderAwareCallback;
import app.net.convert.ParsedResponseConvert;
import app.net.request.BaseHostResolver;
import app.net.request.HostMapper;
import app.parser.AbstractResponseParser;
import app.player.core.MediaInfo2;
import app.player.core.RequestListener2;
import multipart.MultipartRequestBody;

import net.rentarex.DnsResolver;
import net.rentarex.HttpClient;
import net.rentarex.HttpResponse;
import net.rentarex.Payload;
import net.rentarex.RequestEndListener;
import net.rentarex.ResponseCallback;
import net.rentarex.ResponseListener;
import net.rentarex.ResponseParser;
import net.rentarex.SuccessCheckParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;

/**
 * Adapts the app's HttpRequest and HttpClient contract onto the org.velreren.net Request API by
 * translating the body, parser, callback, DNS resolver, priority and performance listener of each
 * request.
 */
public class QiyiHttpAdapter implements HttpClient {

    /**
     * The built Request is stored on the HttpRequest before sending, so it is already attached
     * when any callback runs. The callback wrapper is given the same Request so it can read its
     * follow-up info and errno.
     */
    @Override
    public <T> void enqueue(HttpRequest<T> request) {
        Request<T> qiyiRequest = buildRequest(request);
        request.setClientRequest(qiyiRequest);
        qiyiRequest.sendRequest(toCallback(request, qiyiRequest, request.getCallback()));
    }

    /**
     * Blocks until the response arrives. Only follow-up info is copied here, while the
     * asynchronous plain-callback path also sets the follow-up detail.
     */
    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> request) {
        Request<T> qiyiRequest = buildRequest(request);
        Response<T> qiyiResponse = qiyiRequest.execute();
        request.setFollowUpInfo(qiyiRequest.getFollowUpInfo());
        return toResult(qiyiResponse);
    }

    /**
     * Copies every field of the library's NetworkResponse when one exists, so the error keeps the
     * status code, headers and body. When no cause is present, cause becomes an empty string
     * rather than null. The errno is read from the request, not from the exception.
     */
    private HttpAdapterException toHttpAdapterException(HttpException e, Request<?> qiyiRequest) {
        HttpAdapterException adapter = new HttpAdapterException(e.getMessage());
        NetworkResponse qiyiResponse = e.getNetworkResponse();
        if (qiyiResponse != null) {
            adapter.content = qiyiResponse.content;
            adapter.contentLength = qiyiResponse.contentLength;
            adapter.data = qiyiResponse.data;
            adapter.finalUrl = qiyiResponse.finalUrl;
            adapter.headers = qiyiResponse.headers;
            adapter.httpVersion = qiyiResponse.httpVersion;
            adapter.multiHeaders = qiyiResponse.multiHeaders;
            adapter.notModified = qiyiResponse.notModified;
            adapter.protocolType = qiyiResponse.protocolType;
            adapter.stringContent = qiyiResponse.stringContent;
            adapter.statusCode = qiyiResponse.statusCode;
        }
        adapter.cause = e.getCause() != null ? e.getCause().toString() : "";
        adapter.errno = qiyiRequest.getErrno();
        adapter.networkTimeMs = e.getNetworkTimeMs();
        return adapter;
    }

    /**
     * A missing body or a missing payload yields null, meaning no body is set. The first branch
     * handles types the library supports natively; byte arrays and attachments need custom IBody
     * objects.
     */
    private IBody toBody(PostBody body) {
        if (body == null) {
            return null;
        }
        if (body.getPayload() == null) {
            return null;
        }

        BaseBody qiyiBody = null;
        boolean isConverted = false;
        Object payload = body.getPayload();
        PostBody.BodyType type = body.getType();
        // A branch is taken only when the declared type and the payload class agree. For example,
        // STRING_BODY with a Map payload matches none of the first three branches and then fails
        // below.
        if (type == PostBody.BodyType.STRING_BODY && payload instanceof String) {
            qiyiBody = new StringBody((String) payload);
            isConverted = true;
        } else if (type == PostBody.BodyType.JSON_BODY && payload instanceof String) {
            qiyiBody = new JsonBody((String) payload);
            isConverted = true;
        } else if (type == PostBody.BodyType.FORM_BODY && payload instanceof Map) {
            qiyiBody = new FormBody((Map<String, String>) payload);
            isConverted = true;
        }
        if (isConverted) {
            applyContentType(body, qiyiBody);
            return qiyiBody;
        }
        IBody compatibleBody;
        if (type == PostBody.BodyType.BYTE_ARRAY_BODY && payload instanceof byte[]) {
            compatibleBody = bytesBody((byte[]) payload);
        } else if (type == PostBody.BodyType.POST_FILE_BODY && payload instanceof AttachmentStore) {
            compatibleBody = postFileBody((AttachmentStore) payload);
        } else {
            throw new UnsupportedOperationException("Unknown body");
        }
        applyContentType(body, compatibleBody);
        return compatibleBody;
    }

    /**
     * The content type is changed only when body.getContentType() is non-null and differs from the body's
     * current type. On a byte-array body both setters ignore their input, so this call has no
     * effect there.
     */
    private void applyContentType(PostBody body, IBody result) {
        if(body.getContentType() != null && !body.getContentType().equals(result.getContentType())) {
            result.setParamsEncoding(body.getParamsEncoding());
            result.setContentType(body.getContentType() + "; charset=");
        }
    }

    /**
     * A null resolver gives a null policy. Otherwise each host lookup is handed straight to
     * DnsResolver.resolve.
     */
    private HostMapper toDnsPolicy(DnsResolver dns) {
        if (dns == null) {
            return null;
        }
        return new BaseHostResolver() {
            @Override
            public List<InetAddress> resolveAddresses(String host) {
                return dns.resolve(host);
            }
        };
    }

    /**
     * A null callback is passed on as null to sendRequest. A ResponseListener gets a header-aware
     * wrapper whose success path delivers the response together with the header map; that path
     * does not copy follow-up data onto the request.
     */
    private <T> IHttpCallback<T> toCallback(HttpRequest<T> request, Request<T> qiyiRequest, ResponseCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        if (callback instanceof ResponseListener) {
            return new HeaderAwareCallback<T>() {
                @Override
                public void onHeadersReceived(T response, Map<String, List<String>> headers) {
                    ((ResponseListener<T>) callback).onSuccess(response, headers);
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    callback.onError(toHttpAdapterException(e, qiyiRequest));
                }
            };
        }
        // Follow-up info and detail are written onto the HttpRequest before the user callback
        // runs, so the callback can already read them.
        return new IHttpCallback<T>() {

            @Override
            public void onErrorResponse(HttpException e) {
                request.setFollowUpInfo(qiyiRequest.getFollowUpInfo());
                request.setFollowUpDetail(toFollowUpInfo(qiyiRequest));
                callback.onError(toHttpAdapterException(e, qiyiRequest));
            }

            @Override
            public void onResponse(T response) {
                request.setFollowUpInfo(qiyiRequest.getFollowUpInfo());
                request.setFollowUpDetail(toFollowUpInfo(qiyiRequest));
                callback.onResponse(response);
            }
        };
    }

    /**
     * A switch on a null enum throws NullPointerException. Any constant not listed falls back to
     * GET.
     */
    private Request.Method toMethod(HttpRequest.Method method) {
        switch (method) {
            case GET:
                return Request.Method.GET;
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            case HEAD:
                return Request.Method.HEAD;
            default:
                return Request.Method.GET;

        }
    }

    /**
     * AbstractResponseParser is checked before SuccessCheckParser, so a parser of both kinds takes
     * the first branch. A plain parser counts any non-null result as success.
     */
    private <T> IResponseConvert<T> toConvert(final ResponseParser<T> parser) {
        if (parser == null) {
            return null;
        }
        if (parser instanceof AbstractResponseParser) {
            return new ParsedResponseConvert<T>() {

                // parser failures surface as IOException without a declared throws clause
                @Override
                public T parseText(String text, String charset) {
                    try {
                        return ((AbstractResponseParser<T>) parser).buildResult(text, charset);
                    } catch (Exception e) {
                        // Any exception is wrapped as an IOException unless it already is one,
                        // then rethrown unchecked through sneakyThrow. This keeps the checked type
                        // even though parseText declares none.
                        throw QiyiHttpAdapter.<RuntimeException>sneakyThrow(
                                e instanceof IOException ? e : new IOException(e));
                    }
                }

                @Override
                public boolean isSuccessData(T data) {
                    return ((AbstractResponseParser<T>) parser).isSuccessData(data);
                }

                @Override
                public T convert(byte[] data, String charset) {
                    try {
                        return parser.parse(data, charset);
                    } catch (Exception e) {
                        throw QiyiHttpAdapter.<RuntimeException>sneakyThrow(
                                e instanceof IOException ? e : new IOException(e));
                    }
                }
            };
        }
        // Only the success check is delegated to the parser; bytes are parsed by the same parse
        // call as in the plain case.
        if (parser instanceof SuccessCheckParser) {
            return new IResponseConvert<T>() {

                @Override
                public boolean isSuccessData(T data) {
                    return ((SuccessCheckParser<T>) parser).isSuccessData(data);
                }

                @Override
                public T convert(byte[] data, String charset) {
                    return parser.parse(data, charset);
                }
            };
        }
        return new IResponseConvert<T>() {

            @Override
            public boolean isSuccessData(T data) {
                return data != null;
            }

            @Override
            public T convert(byte[] data, String charset) {
                return parser.parse(data, charset);
            }
        };
    }

    /**
     * Throws a checked exception from a method that declares none; the declared return type only
     * lets callers write {@code throw sneakyThrow(e)}.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    /**
     * Returns null for a missing listener. Otherwise it forwards the per-request performance maps
     * unchanged.
     */
    private RequestListener2 toPerformanceCallback(final RequestEndListener listener) {
        if (listener == null) {
            return null;
        }
        return new RequestListener2() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> list) {
                listener.onRequestEnd(list);
            }
        };
    }

    /**
     * As with toMethod, a null priority throws, and an unlisted constant maps to NORMAL.
     */
    private Request.Priority toPriority(RequestPriority priority) {
        switch (priority) {
            case LOW:
                return Request.Priority.LOW;
            case NORMAL:
                return Request.Priority.NORMAL;
            case HIGH:
                return Request.Priority.HIGH;
            case IMMEDIATE:
                return Request.Priority.IMMEDIATE;
            default:
                return Request.Priority.NORMAL;
        }
    }

    /**
     * Every field is set in one chain; options that are off by default are then added only when
     * needed.
     */
    private <T>Request<T> buildRequest(HttpRequest<T> request) {
        Request.Builder<T> builder = new Request.Builder<T>()
                .url(request.getUrl())
                .method(toMethod(request.getMethod()))
                .timeOut(request.getConnectTimeout(), request.getReadTimeout(), request.getWriteTimeout())
                .maxRetry(request.getMaxRetry())
                .setBody(toBody(request.getBody()))
                .setParams(request.getParams())
                .setHeaders(request.getHeaders())
                .parser(toConvert(request.getParser()))
                .retryOnSslError(request.isRetryOnSslError())
                .setDnsPolicy(toDnsPolicy(request.getDnsResolver()))
                .priority(toPriority(request.getPriority()))
                .addTraceId(request.isAddTraceId())
                .reqSn(request.isReqSn())
                .addNetSecIpPort(request.isAddNetSecIpPort())
                .setRequestPerformanceDataCallback(toPerformanceCallback(request.getPerformanceListener()));
        if (!request.isAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        // Mode 0 leaves gateway sending off. Mode 1 passes true as the first flag, and any other
        // non-zero mode, such as 2, passes false.
        if (request.getGatewayMode() != 0) {
            builder.sendByGateway(request.getGatewayMode() == 1, true);
        }
        if (request.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        return builder.build(request.getResponseType());
    }

    /**
     * Headers are taken from the cache entry, so a response without one reports null headers.
     */
    private <T> HttpResponse<T> toResult(Response<T> qiyiResponse) {
        return new HttpResponse.Builder<T>()
                .setData(qiyiResponse.result)
                .setStatusCode(qiyiResponse.statusCode)
                .setDuration(qiyiResponse.contentLength)
                .setError(qiyiResponse.error)
                .setMessage(qiyiResponse.finalUrl)
                .setHeaders(qiyiResponse.cacheEntry == null ? null : qiyiResponse.cacheEntry.multiHeaders)
                .build();
    }

    /**
     * The content type is fixed to form-urlencoded with a charset of UTF-8, and create() reads it
     * through getContentType.
     */
    private IBody bytesBody(final byte[] bytes) {
        return new IBody() {
            @Override
            public RequestBody create() {
                return RequestBody.create(MediaType.parse(getContentType()), bytes);
            }

            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public void setContentType(String contentType) {
                // invalid here
            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            public void setParamsEncoding(String paramsEncoding) {
                // invalid here
            }
        };
    }

    /**
     * Attachments are added first, then properties as plain form fields. A null attachment list or
     * a null property map is skipped.
     */
    private IBody postFileBody(AttachmentStore store) {
        MultipartRequestBody.MultipartRequestBuilder builder = new MultipartRequestBody.MultipartRequestBuilder();
        if(store.getAttachments() != null) {
            for (AttachmentStore.Attachment attachment : store.getAttachments()) {
                // A file takes precedence over in-memory data. An attachment with neither is left
                // out silently.
                if (attachment.getFile() != null) {
                    builder.addFile(attachment.getName(), attachment.getType(), attachment.getFile());
                    continue;
                }
                if (attachment.getData() != null) {
                    builder.addBytes(attachment.getName(), attachment.getType(), attachment.getData());
                }
            }
        }
        if (store.getProperties() != null) {
            for (String key : store.getProperties().keySet()) {
                builder.addField(key, store.getProperties().get(key));
            }
        }
        return builder.build();
    }

    /**
     * Yields a Payload holding the media title. It returns null when the request has no
     * performance listener or that listener has no media info.
     */
    private Payload toFollowUpInfo(Request<?> qiyiRequest) {
        if (qiyiRequest.getPerformanceListener() != null) {
            MediaInfo2 mediaInfo = qiyiRequest.getPerformanceListener().getMediaInfo();
            if (mediaInfo != null) {
                Payload info = new Payload();
                info.text = mediaInfo.getTitle();
                return info;
            }
        }
        return null;
    }

}
