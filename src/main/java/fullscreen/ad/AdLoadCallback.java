/*
 * Reports one load outcome: a value, or an error code and message.
 */
package fullscreen.ad;

interface AdLoadCallback<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
