/*
 * Receives login start, login and logout events; onSwitchAccount is optional and does nothing
 * unless overridden.
 */
package app.passport3;

public interface LoginListener {
    void onStart();

    void onLogin();

    void onLogout();

    default void onSwitchAccount() {}
}
