/*
 * Wraps a LoginListener so that the wrapper reaches it only through a Reference: each of the four
 * callbacks fetches the listener and forwards the call, or does nothing once the listener has been
 * cleared. wrap uses a WeakReference, so holding the wrapper does not keep the real listener
 * reachable; weakProxy accepts any Reference.
 */
package app.pay.qrcode;

import app.passport3.LoginListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakCallbacks {

    public static LoginListener wrap(LoginListener callbacks) {
        return weakProxy(new WeakReference<>(callbacks));
    }

    public static LoginListener weakProxy(Reference<LoginListener> callbacks) {
        return new LoginListener() {
            @Override
            public void onStart() {
                LoginListener l = callbacks.get();
                if (l != null)
                    l.onStart();
            }

            @Override
            public void onLogin() {
                LoginListener l = callbacks.get();
                if (l != null)
                    l.onLogin();
            }

            @Override
            public void onLogout() {
                LoginListener l = callbacks.get();
                if (l != null)
                    l.onLogout();
            }

            @Override
            public void onSwitchAccount() {
                LoginListener l = callbacks.get();
                if (l != null)
                    l.onSwitchAccount();
            }
        };
    }
}
