package app.account2;

import android.content.Context;

/**
 * Routes the context-menu actions of the passport's secure edit text (psdk.view.SET) to the
 * account page that owns it. With no handler set, no action is carried out: the field then offers
 * no cut, copy or paste.
 */
public final class AccountResultHub {

    /** Handles one context-menu item; true when it was carried out. */
    public interface KeyHandler {
        boolean handleKey(int id, Context context);
    }

    private static final AccountResultHub INSTANCE = new AccountResultHub();

    private volatile KeyHandler handler;

    private AccountResultHub() {
    }

    public static AccountResultHub getInstance() {
        return INSTANCE;
    }

    public void setHandler(KeyHandler handler) {
        this.handler = handler;
    }

    public void removeHandler(KeyHandler handler) {
        if (this.handler == handler) {
            this.handler = null;
        }
    }

    /** Hands the menu item to the handler; false when none is set. */
    public boolean handleKey(int id, Context context) {
        KeyHandler h = handler;
        return h != null && h.handleKey(id, context);
    }
}
