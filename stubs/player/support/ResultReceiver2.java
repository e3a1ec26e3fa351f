// Stand-in for the car voice assistant's media session IPC (AIDL interface ResultReceiver2):
// the answer channel of one event the assistant sent to the app. No car service is present.
package player.support;

import android.os.IInterface;

public interface ResultReceiver2 extends IInterface {
    void onResult(int code, String data);
}
