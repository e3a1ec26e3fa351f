package webhelper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the result of an ad's H5 negative-feedback page (the web container's AdPlugin) to the ad
 * views that opened it. Listeners are told on the main thread, in the order they registered.
 */
public final class NfcCommitHelper {

    /** Hears negative-feedback results. */
    public interface Listener {
        void onNfcCommit(NfcCommitType type);
    }

    private static final NfcCommitHelper INSTANCE = new NfcCommitHelper();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NfcCommitHelper() {
    }

    public static NfcCommitHelper getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells every registered listener; a null type is ignored. */
    public void post(final NfcCommitType type) {
        if (type == null) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                    l.onNfcCommit(type);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }
}
