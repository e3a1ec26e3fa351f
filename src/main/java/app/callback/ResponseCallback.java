package app.callback;

/**
 * Reports a request's outcome: a parsed value on success, or an untyped reason on failure.
 */
public interface ResponseCallback<T> {


    void onSuccess(T response);

    void onFailed(Object reason);
}
