/*
 * Stand-in for the car's multi-screen service, which the vehicle provides and this build does not
 * contain: its bus, which carries broadcasts between the app on the main user's screen and the
 * app on the other user's screen, and its share dialog, where the user picks which screens play.
 * There is no other screen here and no dialog is drawn: what the app sends to the other screen
 * goes to the other screen a run attaches (else nowhere), and the dialog's pick is the one a run
 * makes. The other screen's messages reach the app as the bus delivers them, as the broadcast
 * "arc_cross_user_broadcast".
 */
package car;

import android.content.Intent;
import android.util.Log;

import java.util.function.Consumer;

import callback.ArcCallback;

public final class MultiScreenService {
    private static final MultiScreenService INSTANCE = new MultiScreenService();

    private volatile Consumer<Intent> otherScreen;
    private ArcCallback dialogCallback;

    private MultiScreenService() {
    }

    public static MultiScreenService getInstance() {
        return INSTANCE;
    }

    /** The app on the other screen, which gets what this app sends over the bus. */
    public void setOtherScreen(Consumer<Intent> screen) {
        otherScreen = screen;
    }

    /** Sends the broadcast to the app running in the other user ("PROFILE" or "SYSTEM"). */
    public void sendBroadcast(Intent intent, String toUser) {
        Consumer<Intent> screen = otherScreen;
        Log.i("MultiScreenService", "to " + toUser + ": " + intent + " " + intent.getExtras());
        if (screen != null) {
            screen.accept(new Intent(intent));
        }
    }

    /**
     * Shows the share dialog on the display with the given share types (ArcShareType indices) of
     * this screen and the other one; the user's pick goes to the callback.
     */
    public synchronized void showShareDialog(int displayId, int self, int other, ArcCallback callback) {
        Log.i("MultiScreenService", "share dialog on display " + displayId + ": self=" + self + ", other=" + other);
        dialogCallback = callback;
    }

    public synchronized void hideShareDialog(int displayId) {
        dialogCallback = null;
    }

    /** The user picks the share types of the two screens in the showing dialog, which closes. */
    public void pick(int self, int other) {
        ArcCallback callback;
        synchronized (this) {
            callback = dialogCallback;
            dialogCallback = null;
        }
        if (callback != null) {
            callback.onShareResult(self, other);
        }
    }
}
