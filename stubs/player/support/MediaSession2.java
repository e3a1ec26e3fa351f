// Stand-in for the car voice assistant's media session IPC (AIDL interface MediaSession2): the
// session the app reports its media info, play state and page state to. There is no car service
// here, so asInterface finds a session only when one lives in this process; a remote binder gives
// null and the app runs without the assistant.
package player.support;

import android.os.IBinder;
import android.os.IInterface;

public interface MediaSession2 extends IInterface {

    void setStatusProvider(LiveWatcher watcher);

    void registerLiveWatcher(LiveWatcher watcher);

    void registerEventCallback(EventCallback callback);

    void reportStats(String versionName, long versionCode, long position, String extra);

    void setSessionTag(String mediaInfoJson);

    void stopSession(String statusJson);

    void reportProgress(int type, int status, String extra);

    final class Stub {
        private static final String DESCRIPTOR = "player.support.MediaSession2";

        private Stub() {
        }

        public static MediaSession2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MediaSession2 ? (MediaSession2) local : null;
        }
    }
}
