// Stand-in for the car voice assistant's media session IPC (AIDL interface MediaSessionManager):
// opens one session per user and display. There is no car service here, so asInterface finds a
// manager only when one lives in this process; a remote binder gives null.
package player.support;

import android.os.IBinder;
import android.os.IInterface;

public interface MediaSessionManager extends IInterface {

    MediaSession2 openSession(int sessionId, int clientId);

    final class Stub {
        private static final String DESCRIPTOR = "player.support.MediaSessionManager";

        private Stub() {
        }

        public static MediaSessionManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MediaSessionManager ? (MediaSessionManager) local : null;
        }
    }
}
