package task;

import android.util.Log;

/**
 * A Runnable whose work, {@link #onSafeRun()}, cannot throw out of {@link #run()}: an exception
 * is logged and dropped, so a failed card update does not take the posting thread down.
 */
public abstract class SafeRunnable implements Runnable {

    private static final String TAG = "SafeRunnable";

    @Override
    public void run() {
        try {
            onSafeRun();
        } catch (Exception e) {
            Log.e(TAG, "job failed", e);
        }
    }

    /** The job itself. */
    public abstract void onSafeRun();
}
