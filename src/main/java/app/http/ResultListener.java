/*
 * Receives a request's outcome: a status code plus either a result or a failure message.
 */
package app.http;

public interface ResultListener<T> {
    void onFail(int code, Object message);

    void onSuccess(int code, T result);
}
