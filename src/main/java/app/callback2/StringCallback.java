/*
 * Callback interface that delivers either a String result on success or a failure signal.
 */
package app.callback2;

public interface StringCallback {
    void onSuccess(String content);

    void onFail();
}
