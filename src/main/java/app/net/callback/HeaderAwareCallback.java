/*
 * Passes a Response's result and the multi-value headers from its cache entry to
 * onHeadersReceived, with null headers when there is no cache entry. onResponse is an empty
 * override.
 */
package app.net.callback;

import java.util.List;
import java.util.Map;

import org.velreren.net.Response;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.IHttpCallback;

public abstract class HeaderAwareCallback<T> implements IHttpCallback<T> {
    public void dispatchResponse(Response<T> response) {
        // Exceptions thrown while dispatching, including those from the subclass handler, are
        // printed and never reach the caller.
        try {
            Cache.Entry entry = response.cacheEntry;
            Map<String, List<String>> headers = entry != null ? entry.multiHeaders : null;
            onHeadersReceived(response.result, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onHeadersReceived(T result, Map<String, List<String>> headers);

    @Override
    public void onResponse(T result) {

    }
}
