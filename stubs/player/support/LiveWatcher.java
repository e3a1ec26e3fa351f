// Stand-in for the car voice assistant's media session IPC (AIDL interface LiveWatcher): the app
// answers the assistant's status queries through it. No car service is present.
package player.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface LiveWatcher extends IInterface {
    int getViewerCount();

    /** The app side; lives in this process only. */
    abstract class Stub extends Binder implements LiveWatcher {
        private static final String DESCRIPTOR = "player.support.LiveWatcher";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
