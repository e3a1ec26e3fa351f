package app.listener;

/**
 * The outcome of a passport step that gives back a value: the value, or a failure with its
 * message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFail(String message);
}
