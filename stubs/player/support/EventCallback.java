// Stand-in for the car voice assistant's media session IPC (AIDL interface EventCallback): the
// assistant's events (type 1 = current position) reach the app through it. No car service is
// present.
package player.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface EventCallback extends IInterface {
    void onEvent(int type, String extra, ResultReceiver2 callback);

    /** The app side; lives in this process only. */
    abstract class Stub extends Binder implements EventCallback {
        private static final String DESCRIPTOR = "player.support.EventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
