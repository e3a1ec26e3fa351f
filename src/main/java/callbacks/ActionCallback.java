package callbacks;

/**
 * The outcome of a request that returns nothing (an upload, a delete): done, or failed with the
 * error text and how many retries were made.
 */
public interface ActionCallback {

    void onSuccess();

    void onError(String errorMessage, int retryCount);
}
