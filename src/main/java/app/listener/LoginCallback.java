package app.listener;

/**
 * The outcome of a passport step that returns nothing (a session refresh, a login finish): done,
 * refused by the server with its code and message, or failed on the way.
 */
public interface LoginCallback {

    void onSuccess();

    void onFail(String failCode, String failMsg);

    void onError();
}
