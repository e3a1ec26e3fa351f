package app.listener;

/**
 * The outcome of asking for an SMS code: sent; refused with the server's code and message;
 * refused with the code that asks for a different way to verify (onSpecialError); or failed on
 * the way, with the transport's error.
 */
public interface SmsCodeCallback {

    void onSuccess();

    void onError(String code, String msg);

    void onSpecialError(String code, String msg);

    void onFailure(Object error);
}
