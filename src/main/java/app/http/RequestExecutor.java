/*
 * Base for request executors. Subclasses implement execute, and the shared requests list holds
 * configs registered with addRequest until removeRequest drops them.
 */
package app.http;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RequestExecutor {
    /**
     * CopyOnWriteArrayList lets callback threads call contains and remove while other threads add,
     * without extra locking.
     */
    protected final List<RequestConfig> requests = new CopyOnWriteArrayList();

    public abstract void execute(Context context, RequestConfig requestConfig, ResultListener resultListener, ResponseParser responseParser, Object... urlArgs);

    public void addRequest(RequestConfig requestConfig) {
        this.requests.add(requestConfig);
    }

    public void removeRequest(RequestConfig requestConfig) {
        this.requests.remove(requestConfig);
    }
}
