package app.listener;

/**
 * The outcome of a passport request that gives back data: the data, a refusal by the server with
 * its code and message, or a failure on the way (the cause may be null).
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    void onFail(String errorCode, String msg);

    void onError(Throwable e);
}
