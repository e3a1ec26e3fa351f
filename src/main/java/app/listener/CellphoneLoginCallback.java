package app.listener;

/**
 * The outcome of a login by phone number and SMS code: logged in with the new auth cookie (and
 * whether the account was made just now), refused with the server's code and message, or failed
 * on the way.
 */
public interface CellphoneLoginCallback {

    void onSuccess(String authCookie, boolean isNewUser);

    void onFail(String code, String msg);

    void onError();
}
