package app.login;

/**
 * The answer to a passport request that gives back a value (the youth password calls): the
 * value, the server's failure code and message, or an error when the request itself failed.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);

    void onError(Object error);
}
