package netclient;

import android.text.TextUtils;

import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * One GET request of the image client: its URL, headers and the callback enqueue answers.
 * Requests are immutable; newBuilder gives a builder to make a changed copy.
 */
public class NetRequest {

    private final HttpUrl url;
    private final Map<String, String> headers;
    private final BaseHttpCallBack callback;
    /** The client that runs proceed(); set when the request passes through a client. */
    NetClient client;

    private NetRequest(Builder builder) {
        this.url = builder.url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.callback = builder.callback;
        this.client = builder.client;
    }

    public HttpUrl getUrl() {
        return url;
    }

    /** Same as getUrl. */
    public HttpUrl url() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public BaseHttpCallBack getCallback() {
        return callback;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Sends this request straight to the network through the client it came from, skipping the
     * interceptors; used by interceptors that retry with a changed request.
     */
    public Response<InputStream> proceed() {
        if (client == null) {
            return Response.error(new HttpException("NetRequest has no client"));
        }
        return client.callNetwork(this);
    }

    @Override
    public String toString() {
        return "NetRequest{" + url + '}';
    }

    public static class Builder {
        private HttpUrl url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private BaseHttpCallBack callback;
        private NetClient client;

        public Builder() {
        }

        Builder(NetRequest request) {
            this.url = request.url;
            this.headers.putAll(request.headers);
            this.callback = request.callback;
            this.client = request.client;
        }

        /** Sets the URL; text that is not an http or https URL leaves it unset. */
        public Builder url(String url) {
            this.url = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
            return this;
        }

        /** The URL set so far; null when none. */
        public HttpUrl url() {
            return url;
        }

        /** Same as url(). */
        public HttpUrl getUrl() {
            return url;
        }

        public Builder setUrl(HttpUrl url) {
            this.url = url;
            return this;
        }

        /** Same as url(String). */
        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder removeHeader(String key) {
            headers.remove(key);
            return this;
        }

        public String getHeader(String key) {
            return headers.get(key);
        }

        public Builder callback(BaseHttpCallBack callback) {
            this.callback = callback;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
