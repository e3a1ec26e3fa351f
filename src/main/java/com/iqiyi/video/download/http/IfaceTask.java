package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.trace.biz.BizTraceManager;
import app.trace.biz.BizTraceModel2;
import app.storage3.DownloadPlayerHelper;
import org.velreren.context.utils.CommonParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import app.player.core.RequestListener2;

public abstract class IfaceTask {
    protected static final String TAG = "IfaceTask";

    public static final String API = "api";
    public static final String Q = "?";
    public static final String EQ = "=";
    public static final String AND = "&";
    public static final String QYID = "qyid";

    private Hashtable<String, String> header = null;

    protected abstract String getUrl(Context context, Object... args);

    /**
     * Stores the caller's table itself. When the platform data flag is Boolean true, its contents
     * are cleared and replaced by the platform info map; any non-Boolean value counts as false.
     */
    public void setRequestHeader(Hashtable<String, String> header) {
        this.header = header;
        Object platformData = DownloadPlayerHelper.getPlatformData();
        boolean hasPlatformInfo = platformData instanceof Boolean ? (Boolean) platformData : false;

        if (hasPlatformInfo) {
            this.header.clear();
            Map<String, String> platformInfo = (Map<String, String>) DownloadPlayerHelper.getPlatformInfoByContext();
            this.header.putAll(platformInfo);
        }
    }

    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }

    /**
     * Sends the URL as getUrl built it, with no common parameters, request serial or trace id.
     */
    public void todoWithoutAppendParam(int retryCount, final Context context, final String bizName,
                                       final TaskCallback callback, Object... args) {
        todo(retryCount, true, context, bizName, callback, args);
    }

    /**
     *
     * @param retryCount 异常情况下的重试次数
     * @param noParam 是否不再拼接通用参数
     * @param bizName 业务名，如v_download
     * @param callback 结果回调
     */
    public void todo(final int retryCount, final boolean noParam, final Context context, final String bizName,
                     final TaskCallback callback, Object... args) {

        // args pass unchanged to the subclass, so their order is a contract between the caller and
        // getUrl.
        String url = getUrl(context, args);

        if (!noParam) {
            url = CommonParams.appendParams(url, context, 3);
        }

        // Auto-added parameters are off in both modes, so a noParam request carries only what
        // getUrl put in.
        Request.Builder request = new Request.Builder<>().url(url)
                .disableAutoAddParams()//关闭自动拼接参数，通用参数已在上面拼接到url中
                .method(Request.Method.GET);

        // Zero or a negative count leaves the request library's default retry setting in place.
        if (retryCount > 0) {
            request.maxRetry(retryCount);
        }

        if (noParam) {
            // 不加入callbackcode与reqsn
            request.reqSn(false);
            // 不加入traceId
            request.addTraceId(false);
        } else {
            request.addNetSecIpPort(true);
        }

        Hashtable<String, String> requestHeader = getRequestHeader();
        if (requestHeader != null) {
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                // Entries with an empty key or value are skipped rather than sent.
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        final String finalUrl = url;
        // Must run before sending, because it creates the trace model that reportPerformance and
        // reportElapsed pass to BizTraceManager.
        callback.start(finalUrl, bizName);

        request.setRequestPerformanceDataCallback(new RequestListener2() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> resultList) {
                callback.reportPerformance(resultList);
            }
        });
        request
        .build(String.class)
        .sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Common case: no explicit retry count, and common parameters appended.
     */
    public void todo(final Context context, final String bizName, final TaskCallback callback, Object... args) {
        todo(0, false, context, bizName, callback, args);
    }

    /**
     * start stores the final URL and a new trace model, so reusing one instance across requests
     * overwrites both.
     */
    public static abstract class TaskCallback {
        public String url;
        public boolean autoRetry;
        public boolean traceEnabled;

        private BizTraceModel2 requestData;

        public void start(String url, String bizType) {
            this.url = url;
            requestData = new BizTraceModel2();
            BizTraceManager.getInstance().recordBizStart(requestData, bizType);
        }

        public abstract void onSuccess(String result);

        public abstract void onFailure(HttpException error);

        public void reportPerformance(List<HashMap<String, Object>> data) {
            BizTraceManager.getInstance().recordParseResults(requestData, data);
        }

        /**
         * Records an error code against the trace model created in start.
         */
        public void reportElapsed(long id, String errorCode) {
            BizTraceManager.getInstance().recordError(requestData, id, errorCode);
        }
    }
}
