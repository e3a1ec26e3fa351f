/*
 * Two-method callback reporting success or failure with no payload attached.
 */
package download.listener;

public interface SimpleCallback {
    void onSuccess();

    void onFail();
}
