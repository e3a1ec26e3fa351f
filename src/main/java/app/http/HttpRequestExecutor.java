/*
 * Runs a RequestConfig through the networking library and hands the outcome to a ResultListener.
 * execute turns the config into a Request in buildRequest and sends it. In either callback it
 * marks the config finished, checks whether the config is still in the inherited requests list,
 * delivers the result, and then removes the config. A success is wrapped in an HttpResponseJob
 * with the optional parser and run at once on the callback's thread. A failure becomes a job
 * queued on the job manager, carrying the HTTP status and the exception message. The registration
 * check must come before removeRequest, or every result would be reported as unregistered.
 */
package app.http;

import android.content.Context;

import com.velreren.video.iv.danmaku.contact.job.HttpResponseJob;

import java.util.List;
import java.util.Map;

import app.error.ErrorReporter;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;


import app.logging.Logger2;

public class HttpRequestExecutor extends RequestExecutor {
    /**
     * Method code 1 maps to GET and 2 to POST; any other value keeps the builder's own default.
     * Read and write timeouts are applied only when positive, so RequestConfig's default of 0
     * leaves the library defaults in place. The connect timeout (10000 by default) and the retry
     * count are always set. Null entries in params are skipped.
     */
    private Request buildRequest(Context context, final RequestConfig requestConfig, Object... urlArgs) {
        Request.Builder builder = new Request.Builder();
        builder.url(requestConfig.buildUrl(context, urlArgs));
        if (requestConfig.getPerformanceCallback() != null) {
            builder.setRequestPerformanceDataCallback(requestConfig.getPerformanceCallback());
        }
        if (requestConfig.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (requestConfig.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }
        builder.connectTimeOut(requestConfig.getConnectTimeout());
        if (requestConfig.getReadTimeout() > 0) {
            builder.readTimeOut(requestConfig.getReadTimeout());
        }
        if (requestConfig.getWriteTimeout() > 0) {
            builder.writeTimeOut(requestConfig.getWriteTimeout());
        }
        builder.maxRetry(requestConfig.getMaxRetry());
        if (!requestConfig.isAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (requestConfig.isAutoAddNetSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (requestConfig.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        if (requestConfig.isRetryWithHttp()) {
            builder.retryWithHttp(true);
        }
        List<? extends NameValuePair> params = requestConfig.getParams();
        if (params != null) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null) {
                    builder.addParam(nameValuePair.getKey(), nameValuePair.getValue());
                    Logger2.logParts("RequestAdapter", "postmethod key=", nameValuePair.getKey(), " value=", nameValuePair.getValue());
                }
            }
        }
        // The response class is String when none was set. Body content type, JSON body and headers
        // go on the built Request rather than on the builder.
        final Request build = builder.build(requestConfig.getResponseClass());
        build.setBodyContentType(requestConfig.getContentType());
        build.setJsonBody(requestConfig.getJsonBody());
        Map<String, String> headers = requestConfig.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                build.addHeader(entry.getKey(), entry.getValue());
                Logger2.logParts("RequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return build;
    }

    /**
     * Any exception while reading the detail is printed and swallowed, returning "" so the error
     * log line can still be built.
     */
    private String getErrorDetail(Request request) {
        if (request != null) {
            try {
                return request.getDetailMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String getRequestUrl(Request request) {
        return request != null ? request.getUrl() : "";
    }

    /**
     * Nothing is queued when there is no listener. The registered flag tells the job whether the
     * config was still tracked when the error arrived.
     */
    private void deliverError(int code, ResultListener resultListener, Object response, boolean registered) {
        Logger2.logParts("RequestAdapter", "current Thread :", Thread.currentThread().getName());
        if (resultListener == null) {
            return;
        }
        JobManagerUtils.addJob(new HttpResponseJob.Builder(1000, false, code, response).setCallback(resultListener).setRegistered(registered).build());
    }

    private void deliverSuccess(int code, ResultListener resultListener, Object response, ResponseParser responseParser, boolean registered, boolean performanceReport) {
        if (resultListener == null) {
            return;
        }
        HttpResponseJob job = new HttpResponseJob.Builder(1000, true, code, response).setCallback(resultListener).setParser(responseParser).setRegistered(registered).setPerformanceReport(performanceReport).build();
        // In debug builds, a failure in the listener or parser surfaces as a RuntimeException on
        // the callback thread. Otherwise it is reported and swallowed.
        try {
            job.onRun(new Object[]{null});
        } catch (Throwable throwable) {
            if (Logger2.isDebug()) {
                throw new RuntimeException(throwable);
            }
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public void execute(Context context, final RequestConfig requestConfig, final ResultListener resultListener, final ResponseParser responseParser, Object... urlArgs) {
        final Request buildRequest = buildRequest(context, requestConfig, urlArgs);
        buildRequest.sendRequest(new IHttpCallback() {
            @Override
            public void onResponse(Object obj) {
                requestConfig.markFinished();
                // Success is always delivered with code 200, whatever the actual HTTP status. The
                // contains check runs before removeRequest on the next line.
                HttpRequestExecutor.this.deliverSuccess(200, resultListener, obj, responseParser, HttpRequestExecutor.this.requests.contains(requestConfig), requestConfig.isPerformanceReportEnabled());
                HttpRequestExecutor.this.removeRequest(requestConfig);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                Logger2.log("[danmaku][load]", HttpRequestExecutor.this.getRequestUrl(buildRequest) + "/n" + ErrorReporter.describe(httpException) + "/n" + HttpRequestExecutor.this.getErrorDetail(buildRequest));
                requestConfig.markFinished();
                boolean contains = HttpRequestExecutor.this.requests.contains(requestConfig);
                // When the exception carries no network response, the listener receives status 0.
                int statusCode = httpException.getNetworkResponse() == null ? 0 : httpException.getNetworkResponse().statusCode;
                HttpRequestExecutor.this.deliverError(statusCode, resultListener, httpException.getMessage(), contains);
                HttpRequestExecutor.this.removeRequest(requestConfig);
            }
        });
    }
}
