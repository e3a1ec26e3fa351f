/*
 * A Handler that sends messages built by postMessage and passes those with what 1 to
 * onDispatch(obj, arg1). Messages with any other what are ignored. The base onDispatch throws
 * NullPointerException, so dispatching needs a subclass that overrides it.
 */
package download.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** @noinspection ALL*/
public class CallbackHandler extends Handler {
    public CallbackHandler(boolean isMainThread) {
        // A thread without a Looper falls back to the main one; for example, passing false from a
        // plain background thread still posts to the main thread.
        super(isMainThread || Looper.myLooper() == null ?
                Looper.getMainLooper() : Looper.myLooper());
    }

    public void postMessage(int what, Object obj, int arg1) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        message.arg1 = arg1;
        sendMessage(message);
    }

    public void onDispatch(Object msgObj, int moduleId) {
        throw null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 1:
                    onDispatch(msg.obj, msg.arg1);
                    break;
            }
        }
    }
}
