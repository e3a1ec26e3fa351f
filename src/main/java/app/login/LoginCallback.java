package app.login;

/**
 * The outcome of a passport sign-in step (a one-time-key login, an account reach check): done,
 * refused by the server with its code and message, or failed on the way (no network, no reply).
 */
public interface LoginCallback {

    void onSuccess();

    void onError(String code, String msg);

    void onNetworkError();
}
