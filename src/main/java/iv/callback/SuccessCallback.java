/*
 * Callback interface that receives one result value of type T on success.
 */
package iv.callback;

public interface SuccessCallback<T> {
    void onSuccess(T data);
}
