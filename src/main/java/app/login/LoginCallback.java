package app.login;

/**
 * The outcome of a passport sign-in step (a one-time-key login, an account reach check): done,
 * refused by the server with its code and message, or failed on the way (no network, no reply).
 */
public interface LoginCallback {

    void onSuccess();

    /**
     * Refused by the server; by default handed on to onFailure, so a callback may override
     * either name.
     */
    default void onError(String code, String msg) {
        onFailure(code, msg);
    }

    void onNetworkError();

    /**
     * The same refusal, for callbacks that name it onFailure; by default handed on to onFailed.
     */
    default void onFailure(String code, String msg) {
        onFailed(code, msg);
    }

    /**
     * The same refusal, for callbacks that name it onFailed; ignored unless overridden.
     */
    default void onFailed(String code, String msg) {
    }
}
