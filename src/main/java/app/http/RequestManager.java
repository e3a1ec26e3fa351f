/*
 * Process-wide singleton that forwards request registration and execution to a single
 * RequestExecutor. The holder class creates the instance on the first getInstance call, and the
 * constructor installs an HttpRequestExecutor. setExecutor assigns only when no executor is set,
 * so the first one stays. execute passes the caller's parser through, while executeDefault passes
 * null as the parser.
 */
package app.http;

import android.content.Context;

public class RequestManager {
    private RequestExecutor executor;

    private static class SingletonHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private void setExecutor(RequestExecutor requestExecutor) {
        if (this.executor == null) {
            this.executor = requestExecutor;
        }
    }

    private RequestManager() {
        setExecutor(new HttpRequestExecutor());
    }

    public static RequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns this so that registration can be chained before execute.
     */
    public RequestManager addRequest(RequestConfig requestConfig) {
        RequestExecutor requestExecutor = this.executor;
        if (requestExecutor != null) {
            requestExecutor.addRequest(requestConfig);
        }
        return this;
    }

    public void execute(Context context, RequestConfig requestConfig, ResultListener resultListener, ResponseParser responseParser, Object... urlArgs) {
        RequestExecutor requestExecutor = this.executor;
        if (requestExecutor != null) {
            requestExecutor.execute(context, requestConfig, resultListener, responseParser, urlArgs);
        }
    }

    public void executeDefault(Context context, RequestConfig requestConfig, ResultListener resultListener, Object... urlArgs) {
        RequestExecutor requestExecutor = this.executor;
        if (requestExecutor != null) {
            requestExecutor.execute(context, requestConfig, resultListener, null, urlArgs);
        }
    }
}
