package app.auth.callback;

/**
 * The outcome of an auth check step (a user info refresh, a cookie renewal), as the auth checker
 * takes it: done, refused by the server with its code and message, or no network. It is a
 * passport LoginCallback, whose refusal and failure arrive here as onFailure and onNetworkError.
 */
public interface LoginCallback extends app.listener.LoginCallback {

    void onFailure(String code, String msg);

    @Override
    void onNetworkError();

    @Override
    default void onFail(String failCode, String failMsg) {
        onFailure(failCode, failMsg);
    }

    @Override
    default void onError() {
        onNetworkError();
    }
}
