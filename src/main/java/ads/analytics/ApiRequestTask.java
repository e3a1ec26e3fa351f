/*
 * Runs one HTTP request off the main thread and reports its outcome to registered listeners.
 * doInBackground takes a URL and an optional body, picks the method, and hands dispatchResult to
 * the request as its callback. dispatchResult then passes the response data to listeners as
 * success or failure depending on the status, so a listener added after that point does not hear
 * the result.
 */
package ads.analytics;

import android.os.AsyncTask;

import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

import java.util.HashSet;
import java.util.Set;

public class ApiRequestTask extends AsyncTask<String, Void, Void> {
    /**
     * Backed by a HashSet, so adding the same listener twice registers it once, and notification
     * order is not defined.
     */
    private final Set<Listener> listeners = new HashSet<Listener>();
    private void notifyFailure(String message) {
        for (Listener listener : listeners) {
            listener.onFailure(message);
        }
    }
    private void notifySuccess(String message) {
        for (Listener listener : listeners) {
            listener.onSuccess(message);
        }
    }
    private void dispatchResult(CupidHttpResponse response) {
        int status = response.status;
        String data = response.data;
        // Only status 0 counts as success; any other status goes to onFailure along with whatever
        // data came back.
        if (status == 0) {
            notifySuccess(data);
        } else {
            notifyFailure(data);
        }
    }
    public void addListener(Listener listener) {
        listeners.add(listener);
    }
    @Override
    protected Void doInBackground(String ... params) {
        // With no arguments there is nothing to request, so listeners get onFailure("param
        // invalid") at once, from the background thread.
        if (params.length < 1) {
            notifyFailure("param invalid");
            return null;
        }
        String url = params[0];
        // The body is read only when exactly two arguments are passed, so three or more leave it
        // null. Example: ("u", "{}") gives a POST with "{}", while ("u", "") gives a GET.
        String body = params.length == 2 ? params[1] : null;
        String method = body != null && !body.isEmpty() ? "POST" : "GET";
        HttpRequest2.Builder builder = HttpRequest2.newBuilder()
                .setUrl(url)
                .setBody(body)
                .setMethod(method)
                .setCallback(this::dispatchResult);
        builder.build().executeRequest();
        return null;
    }
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onFailure(String message);
        void onSuccess(String message);
    }
}
