package app.listener;

/**
 * The outcome of a passport step that returns nothing (a session refresh, a login finish): done,
 * refused by the server with its code and message, or failed on the way.
 * <p>
 * It is also the auth API's app.login.LoginCallback, whose refusal and network failure arrive
 * here as onFail and onError.
 */
public interface LoginCallback extends app.login.LoginCallback {

    void onSuccess();

    /**
     * Refused by the server; by default handed on to onFailure, for callbacks that name it so.
     */
    default void onFail(String failCode, String failMsg) {
        onFailure(failCode, failMsg);
    }

    /**
     * Failed on the way (no network, no reply); ignored unless overridden (onNetworkError comes
     * here).
     */
    default void onError() {
    }

    @Override
    default void onError(String code, String msg) {
        onFail(code, msg);
    }

    @Override
    default void onNetworkError() {
        onError();
    }
}
