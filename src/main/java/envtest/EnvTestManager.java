/*
 * Attaches an Authorization token to OkHttp requests bound for one fixed test host, through a
 * lazily created singleton interceptor. intercept passes requests for other hosts straight on. It
 * does the same for all requests when DeviceFeatures reports production mode with env testing
 * disabled. For the test host, proceedWithRetry refreshes the shared volatile token whenever it is
 * invalid or expired, posting a register request down the same chain; updateTokenIfNeeded
 * serializes these refreshes. A 400 response whose JSON code marks the token as bad leads to a
 * single resend with a forced refresh.
 */
package envtest;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.startup.DeviceFeatures;
import app.context.AppContext;
import app.config3.AppConfig2;
import net.obtedex.UrlConvertor;
import app.logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;

import org.velreren.context.QyContext;

/**
 * 为环境测试地址自动获取 apikey/token/sn
 */
public class EnvTestManager implements Interceptor {
    /**
     * baseUrl is the fixed root for the register call. host is derived from it once so that
     * intercept can match requests by exact string equality.
     */
    private final String baseUrl;
    private final String host;
    /**
     * After construction, only setToken writes this field, called under the lock in
     * updateTokenIfNeeded. Because it is volatile, readers without the lock still see the latest
     * TokenInfo.
     */
    private volatile TokenInfo token;

    /**
     * With the holder idiom, INSTANCE is built on the first getInstance call, and class
     * initialization runs that creation once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final EnvTestManager INSTANCE = new EnvTestManager();
    }

    private EnvTestManager() {
        /*
      环境测试地址
     */
        baseUrl = "http://env-test.example";
        host = URI.create(baseUrl).getHost();
        // readCachedToken returns null, so parseToken yields TokenInfo.EMPTY and the first
        // test-host request always triggers a fetch.
        token = parseToken(readCachedToken());
    }

    public static EnvTestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class TokenInfo {
        /**
         * EMPTY's null fields make it invalid, and expiredOut 0 makes it expired. Tokens are
         * compared by identity in updateTokenIfNeeded and proceedWithRetry, so replacing the token
         * means storing a new instance.
         */
        static final TokenInfo EMPTY = new TokenInfo(null, null, 0);
        final String uuid;
        final String tokenValue;
        final long expiredOut;

        public TokenInfo(String uuid, String token, long expiredOut) {
            this.uuid = uuid;
            this.tokenValue = token;
            this.expiredOut = expiredOut;
        }

        boolean isInvalid() {
            return TextUtils.isEmpty(tokenValue) || TextUtils.isEmpty(uuid);
        }

        boolean isExpired() {
            return System.currentTimeMillis() > this.expiredOut;
        }

        @Override
        public String toString() {
            return tokenValue == null ? "" : tokenValue;
        }
    }

    public String getHost2() {
        return host;
    }


    TokenInfo getToken() {
        return token;
    }

    /**
     * Shortens tokens for logs: null and values under five characters come back unchanged, and
     * longer ones as their first four characters, e.g. "abcdef" gives "abcd".
     */
    private String tokenPreview(TokenInfo tokenInfo) {
        if (tokenInfo.tokenValue == null || tokenInfo.tokenValue.length() < 5) {
            return tokenInfo.tokenValue;
        }
        return tokenInfo.tokenValue.substring(0, 4);
    }

    void setToken(TokenInfo newToken) {
        // 更新
        this.token = newToken;
    }

    private void saveApiKey(String json) {
        // no-op
    }


    /**
     * Non-object or malformed JSON, or a missing "token", lands in the outer catch with apiKey
     * still null, so the result is EMPTY.
     */
    private TokenInfo parseToken(String json) {
        String apiKey = null;
        String uuid = null;
        long expiredOut = 0;
        try {
            if (TextUtils.isEmpty(json)) {
                return TokenInfo.EMPTY;
            }
            JsonObject cacheObj = new JsonParser().parse(json).getAsJsonObject();
            apiKey = cacheObj.get("token").getAsString();
            try {
                if (cacheObj.has("uuid")) {
                    uuid = cacheObj.get("uuid").getAsString();
                }
                // This is read after uuid, so a missing expiredOut (a NullPointerException, caught
                // below) keeps the uuid and leaves expiredOut at 0, which gives a token that is
                // already expired.
                expiredOut = cacheObj.get("expiredOut").getAsLong();
            } catch (Exception e) {
                //ignore
            }
        } catch (Exception e) {
            //ignore
        }
        // 仅接受属于当前设备的 token
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(uuid)
                || !TextUtils.equals(uuid, AppConfig2.getProductId.getTraceId())) {
            return TokenInfo.EMPTY;
        }
        // For example, {"token":"abc","uuid":<current trace id>,"expiredOut":5000} yields a token
        // that is valid but already expired, so the next request refreshes it.
        return new TokenInfo(uuid, apiKey, expiredOut);
    }


    private String readCachedToken() {
        return null;
    }

    /**
     * 发起更新请求
     */
    private TokenInfo updateTokenIfNeeded(Chain chain) throws SocketTimeoutException {
        // Reads the token before locking and compares it by identity inside the lock. If another
        // thread stored a new token meanwhile, that one is returned without a fetch. The fetch
        // runs while the lock is held, so concurrent refreshers wait for it.
        TokenInfo reqToken = getToken();
        synchronized (EnvTestManager.this) {
            TokenInfo found = getToken();
            if (reqToken != found) {
                // token被更新了，忽略
                Logger2.log("EnvTestManger",
                        "updateApiKeyIfNeed: ignore url = " + chain.request().url());
                return getToken();
            } else {
                Logger2.log("EnvTestManger",
                        "updateApiKeyIfNeed: old token = " + tokenPreview(reqToken));
            }
            Logger2.log("EnvTestManger",
                    "updateApiKeyIfNeed: from url = " + chain.request().url());
            TokenInfo newToken = fetchTokenFromNet(chain);
            // A failed fetch leaves the stored token unchanged, yet the invalid result is still
            // returned. The caller then sends the request without adding an Authorization header.
            if (!newToken.isInvalid()) {
                setToken(newToken);
            }
            Logger2.log("EnvTestManger",
                    "updateApiKeyIfNeed: new token = " + tokenPreview(newToken));
            return newToken;
        }
    }

    /**
     * chain.proceed sends the register request to the remaining interceptors, not back through
     * intercept. Socket timeouts are rethrown; any other failure, a non-200 status or a missing
     * body yields EMPTY.
     */
    private TokenInfo fetchTokenFromNet(Chain chain) throws SocketTimeoutException {
        try {
            String url = baseUrl + "/api/register";
            if (UrlConvertor.enabled()) {
                url = UrlConvertor.convertUrl2(url);
            }
            Log.i("EnvTestManger", "updateApiKeyFromNet() url: " + url);
            JsonObject reqJson = new JsonObject();
            reqJson.addProperty("version", AppContext.getVersionName().replace("-", "."));
            reqJson.addProperty("uuid", AppConfig2.getProductId.getTraceId());
            reqJson.addProperty("deviceUUID", AppConfig2.getProductId.getTraceId());
            reqJson.addProperty("sn", buildSn());
            reqJson.addProperty("timestamp", System.currentTimeMillis());

            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json"), reqJson.toString());
            okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            okhttp3.Response response = chain.proceed(request);

            if (response.code() == 200 && response.body() != null) {
                String json = response.body().string();
                try {
                    Logger2.log("EnvTestManger", "updateApiKeyFromNet: json length: " + json.length());
                    JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                    long expiredIn = jsonObject.get("expiredIn").getAsLong();
                    // expiredIn is treated as minutes and turned into milliseconds, e.g. 30
                    // becomes 1,800,000. A response without expiredIn throws a
                    // NullPointerException, which the outer catch turns into EMPTY.
                    expiredIn = expiredIn * 60 * 1000L;
                    // Setting uuid to the trace id lets a fresh token pass parseToken's device
                    // check. The token text itself must still come from the response's "token"
                    // field.
                    jsonObject.addProperty("uuid", AppConfig2.getProductId.getTraceId());
                    // 记录缓存过期时间
                    jsonObject.addProperty("expiredOut", System.currentTimeMillis() + expiredIn);
                    saveApiKey(jsonObject.toString());
                    return parseToken(jsonObject.toString());
                } catch (JsonSyntaxException e) {
                    Logger2.log("EnvTestManger", "updateApiKeyFromNet: parse error->" + json);
                }
            }
            Logger2.log("EnvTestManger", "updateApiKeyFromNet: code=[" + response.code()
                    + "], msg=[" + response.message()
                    + "]");
            if (response.body() != null) {
                response.body().close();
            }
        } catch (SocketTimeoutException timeout) {
            throw timeout;
        } catch (Exception e) {
            return TokenInfo.EMPTY;
        }
        return TokenInfo.EMPTY;
    }

    private String buildSn() {
        return "QY-" + QyContext.getQiyiId(QyContext.getAppContext());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // In production mode, the interceptor acts only when env testing is enabled; otherwise
        // every request passes through untouched.
        if (DeviceFeatures.isProductionMode() && !DeviceFeatures.isEnvTestEnabled()) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        if (!TextUtils.equals(request.url().host(), host)) {
            return chain.proceed(request);
        }
        return proceedWithRetry(chain, false);
    }

    private Response proceedWithRetry(Chain chain, boolean forceToUpdate) throws IOException {
        Request request = chain.request();
        TokenInfo oldApiKey = getToken();
        TokenInfo apiKey = oldApiKey;
        if (apiKey.isInvalid() || apiKey.isExpired() || forceToUpdate) {
            Logger2.log("EnvTestManger", "update token=["
                    + tokenPreview(apiKey)
                    + "], force=["
                    + forceToUpdate
                    + "]");
            apiKey = updateTokenIfNeeded(chain);
        }
        if (!apiKey.isInvalid()) {
            Logger2.log("EnvTestManger",
                    "use token=[" + tokenPreview(apiKey) + "], from url=" + chain.request().url());
            // Any Authorization header already on the request is replaced with "Bear " followed by
            // the token text from toString.
            request = request.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", "Bear " + apiKey)
                    .build();
        }
        Response response = chain.proceed(request);
        // A retry is tried only when the token sent is the one this call started with (no refresh
        // happened in between) and this is not already the forced pass. That limits recursion to
        // one extra request.
        if (response.code() == 400 && response.body() != null && apiKey == oldApiKey
                && !forceToUpdate) {
            // 可能是token无效
            ResponseBody body = response.body();
            // string() reads and closes the body. For a 400 whose code doesn't match, the response
            // is therefore rebuilt below from an in-memory copy of the text, keeping the original
            // content type and reported length.
            String bodyString = body.string();
            // 判断是否为token无效错误
            if (isErrorBody(bodyString)) {
                return proceedWithRetry(chain, true);
            }
            MediaType contentType = body.contentType();
            String contentTypeStr = contentType == null ? "" : contentType.toString();
            ResponseBody respBody = new RealResponseBody(contentTypeStr, body.contentLength(),
                    new Buffer().readFrom(new ByteArrayInputStream(bodyString.getBytes())));
            return response.newBuilder().body(respBody).build();
        }
        return response;
    }


    /**
     * 通过请求失败body中代码标识 来判断当前 token 已过期！
     */
    private boolean isErrorBody(String bodyString) {
        // Returns true for a JSON object whose code is "E054" or "E001": {"code":"E001"} gives
        // true, while {"code":"E002"}, unparsable text or non-object JSON give false.
        boolean isError = false;
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement;
        try {
            jsonElement = jsonParser.parse(bodyString);
        } catch (JsonParseException e) {
            return false;
        }
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject bodyJsonObject = jsonElement.getAsJsonObject();
            JsonElement codeElement = bodyJsonObject.get("code");
            if (codeElement != null && (TextUtils.equals(codeElement.getAsString(), "E054")
                    || TextUtils.equals(codeElement.getAsString(), "E001"))) {
                isError = true;
            }
        }
        return isError;
    }
}
