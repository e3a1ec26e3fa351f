/*
 * Receives an auth result code, a tip text, or a message with its code and authcookie.
 */
package app.account3;

public interface AuthCallback {
    void onCode(String code);

    void onTip(String msg);

    void showMessage(String msg, String code, String authcookie);
}
