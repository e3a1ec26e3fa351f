/*
 * Builds GET and POST requests on an HTTP library and runs them in two ways: sent with results
 * handed to a ResultCallback2, or executed directly and returned as strings, streams or okhttp
 * ResponseBody objects. Every request goes through buildRequest, which rewrites the URL and copies
 * headers and params. POST bodies are JSON or form encoded depending on the Content-Type header,
 * with values converted by toJsonElement. Callback calls parse the body with a ResponseConverter
 * built from the callback's data factory and return a RequestHandle whose cancel stops delivery.
 * Directly executed calls report failures through status codes or null results instead of
 * throwing.
 */
package com.galrivan.iv.ivcore.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obtedex.UrlConvertor;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.exception.HttpException;

public class NetworkClient {

    /**
     * Holder class defers creating the singleton until getInstance first runs, relying on JVM
     * class initialization to create it exactly once.
     */
    private static class InstanceHolder {
        public static final NetworkClient INSTANCE = new NetworkClient();
    }
    public static NetworkClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returned by the enqueue methods; RequestHandle implements it.
     */
    public interface Cancelable {
        void cancel();
        boolean isCanceled();
    }

    /**
     * Each request gets its own converter, so the body is parsed with the factory of the callback
     * that will receive it.
     */
    private IResponseConvert<SimpleApiResponse<Object>> createConverter(ResultCallback2<?> cb) {
        IDataFactory<?> dataFactory = cb.getDataFactory();
        return new ResponseConverter(dataFactory);
    }

    /**
     * Entry point for the fluent builder, bound to the shared singleton.
     */
    public static RequestBuilder newRequest(String url) {
        return new RequestBuilder(getInstance(), url);
    }

    /**
     * Headers and params are added before the URL and method. Null maps are skipped.
     */
    private static <T>Request.Builder<T> buildRequest(String url,
                                                      Request.Method method,
                                                      Map<String, String> params,
                                                      Map<String, String> headers) {
        String fittedUrl = UrlConvertor.convertUrl2(url);

        Request.Builder<T> builder = new Request.Builder<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }

        builder.url(fittedUrl);
        builder.method(method);
        builder.disableAutoAddParams();
        return builder;
    }

    private static <T>Request.Builder<T> buildGetRequest(String url,
                                                      Map<String, String> params,
                                                      Map<String, String> headers) {
        return buildRequest(url, Request.Method.GET, params, headers);
    }

    /**
     * Chooses the body encoding from the Content-Type header: a value containing application/json
     * gives a JSON object of all params, and anything else, including no headers, gives a form
     * body. For form encoding, {name: "a", ids: [1, 2], x: null} becomes name=a, ids=[1,2] and x
     * with a null value.
     */
    private static <T,P>Request.Builder<T> buildPostRequest(String url,
                                                        Map<String, P> params,
                                                        Map<String, String> headers) {
        BaseBody baseBody = null;
        // The lookup uses the exact key Content-Type, so a header stored under another
        // capitalisation falls back to form encoding.
        String contentType = headers != null ? headers.get("Content-Type") : null;
        if (contentType != null && contentType.contains("application/json")){
            JsonObject jsonObject = new JsonObject();
            if (params != null) {
                for (Map.Entry<String, P> entry : params.entrySet()) {
                    JsonElement je = toJsonElement(entry.getValue());
                    jsonObject.add(entry.getKey(), je);
                }
            }
            baseBody = new JsonBody(jsonObject.toString());
        }
        else{
            Map<String, String> formParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, P> entry : params.entrySet()) {

                    JsonElement je = toJsonElement(entry.getValue());

                    // Primitives use their plain string form, so a String is not quoted, while
                    // arrays and objects are sent as JSON text.
                    if (je.isJsonNull()) {
                        formParams.put(entry.getKey(), null);
                    } else if (je.isJsonPrimitive()) {
                        formParams.put(entry.getKey(), je.getAsString());
                    } else if (je.isJsonArray() || je.isJsonObject()) {
                        formParams.put(entry.getKey(), je.toString());
                    }
                }
            }
            baseBody = new FormBody(formParams);
        }

        // Params are passed as null so they go only into the body and are not also added as
        // request params.
        Request.Builder<T> builder = buildRequest(url,
                Request.Method.POST,
                null,
                headers);

        builder.setBody(baseBody);
        return builder;
    }

    /**
     * Convert the value to a json element.
     * <ul>
     *     <li>String/Number/Boolean to {@link JsonPrimitive} </li>
     *     <li>{@link JsonElement} is returned directly</li>
     *     <li>JSONObject and Map to {@link JsonObject}</li>
     *     <li>JSONArray and List to {@link JsonArray}</li>
     * </ul>
     */
    private static JsonElement toJsonElement(Object value) {
        // Recurses into nested containers, so a Map holding a List of Numbers becomes a JsonObject
        // holding a JsonArray of primitives. Types outside the listed ones, such as a Date, throw
        // IllegalArgumentException, which escapes buildPostRequest.
        if(value == null) {
            return JsonNull.INSTANCE;
        }
        else if (value instanceof String) {
            return new JsonPrimitive((String)value);
        }
        else if (value instanceof Number) {
            return new JsonPrimitive((Number)value);
        }
        else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean)value);
        }
        else if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        else if (value instanceof JSONObject) {
            JsonObject jo = new JsonObject();
            JSONObject jvo = (JSONObject) value;
            Iterator<String> it = jvo.keys();
            while (it.hasNext()) {
                String key = it.next();
                jo.add(key, toJsonElement(jvo.opt(key)));
            }
            return jo;
        }
        else if (value instanceof JSONArray) {
            JsonArray ja = new JsonArray();
            JSONArray jvo = (JSONArray) value;
            for(int i = 0; i < jvo.length(); ++i) {
                ja.add(toJsonElement(jvo.opt(i)));
            }
            return ja;
        }
        else if (value instanceof Map) {

            Set<Map.Entry<Object, Object>> entries = ((Map<Object, Object>) value).entrySet();
            JsonObject jo = new JsonObject();
            for (Map.Entry<Object, Object> e : entries) {
                // Null keys are dropped because a JSON object key needs a name. Other keys use
                // toString(), so Integer key 5 becomes "5".
                if (e.getKey() == null) {
                    continue;
                }
                jo.add(e.getKey().toString(), toJsonElement(e.getValue()));
            }
            return jo;
        }
        else if(value instanceof List) {
            JsonArray ja = new JsonArray();
            List<Object> jvo = (List<Object>) value;
            for(int i = 0; i < jvo.size(); ++i) {
                ja.add(toJsonElement(jvo.get(i)));
            }
            return ja;
        }

        throw new IllegalArgumentException("unknown value " + value);
    }

    /**
     * Parses the body with the callback's factory, then repackages the result with the real HTTP
     * status in place of the converter's code, keeping its message and raw text. Transport errors
     * reach the callback as a null result with code -200 and an empty message. The callback is
     * looked up through the handle at delivery time, so nothing is delivered after cancel().
     */
    public <T>Cancelable enqueueGet(String url, Map<String, String> params, Map<String, String> headers, final ResultCallback2<T> cb) {
        Request.Builder builder = buildGetRequest( url, params, headers);
        builder.parser(createConverter(cb));
        Request request = builder.build(SimpleApiResponse.class);
        RequestHandle handle = new RequestHandle(request, cb);
        request.sendRequest(new BaseHttpCallBack<SimpleApiResponse<Object>>() {
            @Override
            public void onErrorResponse(HttpException e) {
                // Read once into a local, so the null check and the call use the same value even
                // if cancel() clears it in between.
                ResultCallback2 cbCopy = handle.getCallback();
                if (cbCopy != null) {
                    cbCopy.onResult(new SimpleApiResponse(null, -200, ""));
                }
            }

            @Override
            public void onResponse(Response<SimpleApiResponse<Object>> response) {
                // Base handling runs before delivery. result is dereferenced without a null check;
                // ResponseConverter returns a non-null response for every input.
                super.onResponse(response);

                SimpleApiResponse<Object> result = response.result;
                ResultCallback2 cbCopy = handle.getCallback();
                if (cbCopy != null) {
                    cbCopy.onResult(new SimpleApiResponse<>(result.getResult(), response.statusCode, result.getMsg(), result.getRawBody()));
                }
            }
        });
        return handle;
    }

    /**
     * For get request use only
     */
    public ApiResponse<String> getString(String url) {
        // Shorthand for getStringWithParams with no params or headers.
        return getStringWithParams(url, null, null);
    }
    public ApiResponse<String> getStringWithParams(String url,
                                                   Map<String, String> params,
                                                   Map<String, String> headers) {
        // Starts at -1, so an exception thrown before any response is reported with code -1. A
        // non-200 status returns a null result with that status. If anything throws, the exception
        // message is returned in the result slot.
        int statusCode = -1;
        String jsonStr = null;
        try {
            Request.Builder<String> builderStringType = buildGetRequest( url, params, headers);
            Response<String> response = builderStringType.build(String.class).execute();
            statusCode = response.statusCode;
            if (statusCode == 200) {
                jsonStr = response.result;
            }
            return new SimpleApiResponse<>(jsonStr, statusCode);
        } catch (Exception e) {
            return new SimpleApiResponse<>(e.getMessage(), statusCode);
        }
    }

    /**
     * For get request use only
     */
    public ResponseBody getResponseBody(String url,
                                        Map<String, String> params,
                                        Map<String, String> headers) {
        // Returns null on any exception or non-200 status. Otherwise it wraps the response stream,
        // so only byteStream() on the body yields data.
        okhttp3.ResponseBody responseBody = null;
        try {
            Request.Builder<InputStream> builderStringType = buildGetRequest( url, params, headers);
            Response<InputStream> response = builderStringType.build(InputStream.class).execute();
            if (response.statusCode == 200) {
                // Headers are read from the cache entry; if it or its header map is absent, the
                // body gets no media type.
                List<String> contentTypeHeaders = response.cacheEntry == null
                        ? null :
                        response.cacheEntry.multiHeaders == null
                        ? null :
                        response.cacheEntry.multiHeaders.get("Content-Type");
                MediaType contentType = null;
                StringBuilder builder = null;
                // Multiple Content-Type values are joined with semicolons before parsing, e.g.
                // [text/html, charset=utf-8] becomes text/html;charset=utf-8. MediaType.parse
                // gives null for text it cannot parse.
                if(contentTypeHeaders != null) {
                    builder = new StringBuilder();
                    int len = contentTypeHeaders.size();
                    for(int i = 0; i < len; ++i){
                        builder.append(contentTypeHeaders.get(i));
                        if(i < len - 1) {
                            builder.append(";");
                        }
                    }
                    contentType = MediaType.parse(builder.toString());
                    if(builder.length() > 0) {
                        builder.replace(builder.length() - 1, builder.length(), "");
                    }
                }
                // The declared content length is passed through, and the body's source is an
                // InputStreamSource over the live response stream.
                responseBody = ResponseBody.create(contentType, response.contentLength, new InputStreamSource(response.result));
            }
        } catch (Exception e) {
        }
        return responseBody;
    }
    public ApiResponse<InputStream> getStream(String url) {
        return getStreamWithParams(url, null, null);
    }
    /**
     * -1 marks a failure before a status arrived. On an exception the result is null; on a non-200
     * status the result is null with that status. The caller owns a returned stream and must close
     * it.
     */
    public ApiResponse<InputStream> getStreamWithParams(String url,
                                                        Map<String, String> params,
                                                        Map<String, String> headers) {
        int statusCode = -1;
        InputStream inputStream = null;
        try {
            Request.Builder<InputStream> builderStringType = buildGetRequest( url, params, headers);
            Response<InputStream> response = builderStringType.build(InputStream.class).execute();
            statusCode = response.statusCode;
            if (statusCode == 200) {
                inputStream = response.result;
            }
            return new SimpleApiResponse<>(inputStream, statusCode);
        } catch (Exception e) {
            return new SimpleApiResponse<>(null, statusCode);
        }
    }
    /**
     * Without headers the body is always form encoded.
     */
    public <T>Cancelable enqueuePost(String url, Map<String, Object> params, final ResultCallback2<T> cb) {
        return enqueuePostWithHeaders(url, params, null, cb);
    }

    /**
     * For post request use only
     */
    public <T>Cancelable enqueuePostWithHeaders(String url, Map<String, Object> params, Map<String, String> headers, final ResultCallback2<T> cb) {
        // Same delivery flow as enqueueGet, but the params become the POST body. A conversion
        // error from toJsonElement is thrown to the caller before any request is built.
        Request.Builder builder = buildPostRequest( url, params, headers);
        builder.parser(new ResponseConverter(cb.getDataFactory()));
        Request request = builder.build(SimpleApiResponse.class);
        RequestHandle handle = new RequestHandle(request, cb);
        request.sendRequest(new BaseHttpCallBack<SimpleApiResponse<Object>>() {
            @Override
            public void onErrorResponse(HttpException e) {
                ResultCallback2 cbCopy = handle.getCallback();
                if (cbCopy != null) {
                    cbCopy.onResult(new SimpleApiResponse(null, -200, ""));
                }
            }

            @Override
            public void onResponse(Response<SimpleApiResponse<Object>> response) {
                super.onResponse(response);

                SimpleApiResponse<Object> result = response.result;
                ResultCallback2 cbCopy = handle.getCallback();
                if (cbCopy != null) {
                    cbCopy.onResult(new SimpleApiResponse<>(result.getResult(), response.statusCode, result.getMsg(),  result.getRawBody()));
                }
            }
        });
        return handle;
    }

    /**
     * For post request use only
     */
    public ResponseBody postResponseBody(String url,
                                        Map<String, Object> params,
                                        Map<String, String> headers) {
        // Same handling as getResponseBody, but on a POST built by buildPostRequest. Any failure,
        // including an unsupported param value, yields null.
        okhttp3.ResponseBody responseBody = null;
        try {
            Request.Builder<InputStream> builderStringType = buildPostRequest( url, params, headers);
            Response<InputStream> response = builderStringType.build(InputStream.class).execute();
            if (response.statusCode == 200) {
                List<String> contentTypeHeaders = response.cacheEntry == null
                        ? null :
                        response.cacheEntry.multiHeaders == null
                                ? null :
                                response.cacheEntry.multiHeaders.get("Content-Type");
                MediaType contentType = null;
                StringBuilder builder = null;
                if(contentTypeHeaders != null) {
                    builder = new StringBuilder();
                    int len = contentTypeHeaders.size();
                    for(int i = 0; i < len; ++i){
                        builder.append(contentTypeHeaders.get(i));
                        if(i < len - 1) {
                            builder.append(";");
                        }
                    }
                    contentType = MediaType.parse(builder.toString());
                    if(builder.length() > 0) {
                        builder.replace(builder.length() - 1, builder.length(), "");
                    }
                }
                responseBody = ResponseBody.create(contentType, response.contentLength, new InputStreamSource(response.result));
            }

        } catch (Exception e) {
        }
        return responseBody;
    }
}
