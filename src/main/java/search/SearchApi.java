package search;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.locator.ServiceManager;

/**
 * The search module's service: runs a voice search and tells where the search history is kept,
 * for feedback logs.
 */
@ServiceRegistration("iv/search")
public interface SearchApi {

    static SearchApi getInstance() {
        return ServiceManager.getService(SearchApi.class);
    }

    /**
     * Searches for the query; the callback gets exactly one answer.
     */
    void search(String query, SearchCallback<String> callback);

    /**
     * The recent search history as text, one "seconds:query" line each; empty when there is none.
     */
    String getEndpoint();

    interface SearchCallback<T> {
        void success(T result);

        void onFailure();
    }
}
