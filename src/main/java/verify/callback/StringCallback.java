/*
 * Callback pair delivering one string either as a response or as an error.
 */
package verify.callback;

public interface StringCallback {
    /**
     * 返回报文
     */
    void onSuccess(String response);

    /**
     * 当前报错
     */
    void onFailure(String error);
}
