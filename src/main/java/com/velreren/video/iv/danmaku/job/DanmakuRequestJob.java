package com.velreren.video.iv.danmaku.job;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.context.QyContext;

import app.http.GsonResponseParser;
import app.http.RequestConfig;
import app.http.RequestManager;
import app.http.ResponseCallback;

/**
 * A GET to one of the danmaku APIs whose answer is the usual {code, data, msg} JSON. The query
 * parameters are put on the URL in the order they were added (null values are left out), the
 * body is parsed into BaseResponse of the callback's type, and the callback splits it into
 * onData or onError by the code.
 */
public class DanmakuRequestJob {

    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private final String url;
    private final ResponseCallback<?> callback;

    private DanmakuRequestJob(String url, ResponseCallback<?> callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sends the request. Without a URL the callback hears onFail(0, null) at once.
     */
    public void requestDanmaku() {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(0, null);
            }
            return;
        }
        RequestConfig config = new RequestConfig<String>();
        config.setUrl(url);
        config.setResponseClass(String.class);
        config.setConnectTimeout(CONNECT_TIMEOUT);
        config.setMaxRetry(1);
        config.disableAutoAddParams();
        GsonResponseParser parser = callback == null ? null : new GsonResponseParser(callback.getType());
        RequestManager.getInstance().addRequest(config)
                .execute(QyContext.getAppContext(), config, callback, parser);
    }

    public static class Builder {
        private String url;
        private final Uri.Builder query = new Uri.Builder();
        private ResponseCallback<?> callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder param(String key, String value) {
            if (key != null && value != null) {
                query.appendQueryParameter(key, value);
            }
            return this;
        }

        public Builder intParam(String key, int value) {
            return param(key, String.valueOf(value));
        }

        public Builder callback(ResponseCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public DanmakuRequestJob build() {
            String fullUrl = url;
            String params = query.build().getEncodedQuery();
            if (fullUrl != null && !TextUtils.isEmpty(params)) {
                fullUrl = fullUrl + (fullUrl.contains("?") ? "&" : "?") + params;
            }
            return new DanmakuRequestJob(fullUrl, callback);
        }
    }
}
