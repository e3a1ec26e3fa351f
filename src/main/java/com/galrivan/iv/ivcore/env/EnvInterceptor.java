/*
 * Works as an OkHttp interceptor that puts an Authorization token on requests to the configured
 * service host, or to a fixed gateway host whose path embeds that host. The token comes from the
 * register endpoint, is saved in IvPrefs as JSON and reloaded by the constructor, and lives in a
 * volatile field shared by all threads. intercept filters requests; interceptWithToken refreshes a
 * missing or expired token through refreshToken and fetchTokenFromNet, and retries once with a
 * forced refresh when a 400 response carries one of two listed error codes.
 */
package com.galrivan.iv.ivcore.env;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;

import app.startup.DeviceFeatures;
import app.startup.IvPrefs;
import app.startup.StreamUtils;

import app.context.AppContext;
import app.config3.AppConfig2;
import net.obtedex.UrlConvertor;
import app.logging.Logger2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;

import org.velreren.context.QyContext;

public class EnvInterceptor implements Interceptor {

    private String baseUrl;

    private final String host;

    private EnvInterceptor() {

        String defPath = "https://car.service.example";
        String baseUrlTemp = IvPrefs.getInstance().getString("EnvManger_host", defPath);
        // A blank stored host falls back to the default as well, not only a missing one.
        baseUrl = !TextUtils.isEmpty(baseUrlTemp) ? baseUrlTemp : defPath;
        // The environment is consulted only in debug mode, and TEST then overrides any stored
        // host.
        if (DeviceFeatures.isDebugMode() && AppConfig.getInstance().getCurrentEnv2() == AppConfig.Environment.TEST) {
            baseUrl = "http://car-test.service.example";
        }
        this.host = URI.create(baseUrl).getHost();
        // Restores the last saved token; parseToken gives EMPTY if that save belongs to another
        // device uuid, so the first matching request fetches a new one.
        token = parseToken(loadRegister());
    }

    /**
     * The holder class is initialised on the first getInstance call, so construction, including
     * the preference reads, happens lazily and once under the JVM's class-initialisation lock.
     */
    private static class InstanceHolder {
        public static final EnvInterceptor INSTANCE = new EnvInterceptor();
    }

    public static EnvInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHost3() {
        return host;
    }

    /**
     * Volatile so a token set by one request thread is seen by the others; it is only ever
     * replaced as a whole object, whose fields are final.
     */
    private volatile ApiToken token;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url == null) {
            return chain.proceed(request);
        }

        boolean match = TextUtils.equals(url.host(), this.host);
        boolean matchAIDS = TextUtils.equals(url.host(), "access.gateway.example");

        // Requests to other hosts pass through untouched, and gateway requests are handled only
        // when their path contains the service host.
        if (!match && !matchAIDS) {
            return chain.proceed(request);
        }
        if (matchAIDS && !url.encodedPath().contains(this.host)) {
            return chain.proceed(request);
        }

        // Since && binds tighter than ||, this reads as a direct register call or a gateway call
        // ending in the host plus the register path; both are sent without a token.
        if (match && url.encodedPath().endsWith("/api/register")
                || matchAIDS && url.encodedPath().endsWith(this.host + "/api/register")) {
            return chain.proceed(request);
        }

        Log.i("EnvManger", "intercept: update from " + url);
        return interceptWithToken(chain, false);
    }

    private Response interceptWithToken(Chain chain, boolean forceUpdate) throws IOException {
        Request request = chain.request();
        ApiToken old = getToken();
        ApiToken current = old;
        // Refreshes when the cached token lacks a value or uuid, is past expiredOut, or a retry
        // forces it.
        if (old.isInvalid() || old.isExpired() || forceUpdate) {
            Logger2.log("EnvManger", "update token=[" + tokenPrefix(old) + "], force=[" + forceUpdate + "]");
            current = refreshToken(chain);
        }
        // If refreshing failed, no header is added and any Authorization the request already had
        // is left in place.
        if (!current.isInvalid()) {
            Logger2.log("EnvManger", "use token=[" + tokenPrefix(current) + "], from url=" + chain.request().url());
            Request.Builder builder = request.newBuilder();
            builder.removeHeader("Authorization");
            // The old header is removed first so only one is sent; its value appends
            // ApiToken.toString, the raw token.
            request = builder.addHeader("Authorization", "Bear " + current).build();
        }
        Response response = chain.proceed(request);
        // A 400 is inspected only when this call did not itself replace the token and is not
        // already a retry; the recursive call passes forceUpdate true, so at most one retry
        // happens.
        if (response.code() == 400 && response.body() != null && old == current && !forceUpdate) {
            ResponseBody body = response.body();
            // string() consumes the body, so when no retry follows, the body is rebuilt from this
            // text before returning.
            String responseBody = body.string();

            if (isErrorCode(responseBody)) {
                return interceptWithToken(chain, true);
            }
            MediaType mediaType = body.contentType();
            String mediaTypeStr = mediaType == null ? "" : mediaType.toString();
            long contentLength = body.contentLength();
            byte[] bytes = responseBody.getBytes();
            RealResponseBody realResponse = new RealResponseBody(mediaTypeStr, contentLength, new Buffer().readFrom(new ByteArrayInputStream(bytes)));
            return response.newBuilder().body(realResponse).build();
        }
        return response;
    }

    /**
     * Returns true only for a JSON object whose code field equals one of the two listed strings;
     * unparsable text, non-objects or a missing code give false.
     */
    private boolean isErrorCode(String json) {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement;
        try {
            jsonElement = jsonParser.parse(json);
        } catch (JsonParseException e) {
            return false;
        }
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject data = jsonElement.getAsJsonObject();
            JsonElement code = data.get("code");
            if (code != null) {
                if (TextUtils.equals(code.getAsString(), "E054") || TextUtils.equals(code.getAsString(), "E001")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * old is read before locking; if another thread replaced the token while this one waited for
     * the lock, that newer token is returned instead of fetching again.
     */
    private ApiToken refreshToken(Chain chain) {
        ApiToken old = getToken();
        synchronized (this) {
            ApiToken token;
            if (old == getToken()) {
                Logger2.log("EnvManger", "updateApiKeyIfNeed: old token = " + tokenPrefix(old));
                Logger2.log("EnvManger", "updateApiKeyIfNeed: from url = " + chain.request().url());
                token = fetchTokenFromNet(chain);
                // An invalid fetch result is returned to the caller but never stored, so the next
                // request tries again.
                if (!token.isInvalid()) {
                    setToken(token);
                }
                Logger2.log("EnvManger", "updateApiKeyIfNeed: new token = " + tokenPrefix(token));
            } else {
                Logger2.log("EnvManger", "updateApiKeyIfNeed: ignore url = " + chain.request().url());
                token = getToken();
            }
            return token;
        }
    }

    /**
     * Shortens a token for logs: 'abcdef' gives 'abcd', while a null token or one under five
     * characters is returned as it is.
     */
    private String tokenPrefix(ApiToken token) {
        return token.token == null || token.token.length() < 5 ? token.token : token.token.substring(0, 4);
    }

    private ApiToken fetchTokenFromNet(Chain chain) {
        try {
            String tempHost = baseUrl + "/api/register";
            if (UrlConvertor.enabled()) {
                tempHost = UrlConvertor.convertUrl2(baseUrl + "/api/register");
            }
            Log.i("EnvManger", "updateApiKeyFromNet() url: " + tempHost);

            RequestBuilder request = NetworkClient.newRequest(tempHost);
            // Dashes in the version name become dots, so '1.2-3' is sent as '1.2.3'; the device
            // uuid goes out under two parameter names.
            request.addParam("version", AppContext.getVersionName().replace("-", "."));
            request.addParam("uuid", getDeviceUuid());
            request.addParam("deviceUUID", getDeviceUuid());
            request.addParam("sn", buildSnCode());
            request.addLongParam("timestamp", System.currentTimeMillis());

            request.prepare();
            ResponseBody response = null;

            String jsonData = null;
            try {

                response = request.execute();
                InputStream is = response == null ? null : response.byteStream();
                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    StreamUtils.copy(is, baos);
                    jsonData = baos.toString();
                    Logger2.log("EnvManger", "updateApiKeyFromNet: json length: " + jsonData.length());
                    JsonParser jsonParser = new JsonParser();
                    JsonObject data = jsonParser.parse(jsonData).getAsJsonObject();
                    // expiredIn is taken as minutes: 30 becomes 30 × 60 × 1000 = 1,800,000 ms,
                    // added to the current time to give the absolute expiredOut.
                    long expiredIn = data.get("expiredIn").getAsLong();
                    expiredIn = expiredIn * 60 * 1000;

                    // The device uuid is written into the saved JSON so parseToken can later
                    // reject a save made under a different uuid.
                    data.addProperty("uuid", getDeviceUuid());
                    data.addProperty("expiredOut", System.currentTimeMillis() + expiredIn);
                    String json = data.toString();

                    saveRegister(json);
                    return parseToken(json);
                }
            } catch (Throwable e) {
                Logger2.log("EnvManger", "updateApiKeyFromNet: parse error->" + jsonData);
            } finally {
                StreamUtils.closeQuietly(response);
            }
        } catch (Throwable e) {
            Log.e("EnvManger", "updateApiKeyFromNet: ", e);
        }
        return ApiToken.EMPTY;
    }

    /**
     * Gives EMPTY for empty JSON, a missing token or uuid, or a uuid other than the current
     * device's; a missing expiredOut is swallowed and leaves expireAt at 0, which isExpired
     * reports as expired.
     */
    private ApiToken parseToken(String json) {
        String token = null;
        String uuid = null;
        long expireAt = 0L;
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonParser jsonParser = new JsonParser();
                JsonObject data = jsonParser.parse(json).getAsJsonObject();
                token = data.get("token").getAsString();
                try {
                    uuid = data.has("uuid") ? data.get("uuid").getAsString() : null;
                    expireAt = data.get("expiredOut").getAsLong();
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
            token = null;
            uuid = null;
        }

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid) || !TextUtils.equals(uuid, getDeviceUuid())) {
            return ApiToken.EMPTY;
        }
        return new ApiToken(uuid, token, expireAt);
    }

    private void saveRegister(String json) {
        IvPrefs.getInstance().edit().putString("EnvManger.register", json).apply();
    }

    private String loadRegister() {
        return IvPrefs.getInstance().getString("EnvManger.register", "");
    }

    private String buildSnCode() {
        return "QY-" + QyContext.getQiyiId(QyContext.getAppContext());
    }

    /**
     * parseToken compares the saved uuid with this value, so a change in the trace id or in
     * needsUuidSuffix discards the stored token.
     */
    private String getDeviceUuid() {
        if (DeviceFeatures.needsUuidSuffix()) {
            return AppConfig2.INSTANCE.getTraceId() + "$daiyu";
        } else {
            return AppConfig2.INSTANCE.getTraceId();
        }
    }

    ApiToken getToken() {
        return token;
    }

    void setToken(ApiToken token) {
        this.token = token;
    }

    /**
     * One immutable token whose expiredOut is an absolute time in milliseconds; EMPTY has null
     * fields, so isInvalid is true for it.
     */
    private static class ApiToken {

        static final ApiToken EMPTY = new ApiToken(null, null, 0L);

        final String uuid;
        final String token;
        final long expiredOut;

        public ApiToken(String uuid, String token, long expiredOut) {
            this.uuid = uuid;
            this.token = token;
            this.expiredOut = expiredOut;
        }

        boolean isInvalid() {
            return TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid);
        }

        boolean isExpired() {
            return System.currentTimeMillis() > expiredOut;
        }

        @Override
        public String toString() {
            // Appended straight into the Authorization header, so it yields the raw token, with
            // null becoming an empty string.
            return token == null ? "" : token;
        }

    }
}
