package executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread with a handler to post work to; the thread starts when this is
 * made and lives as long as the process.
 */
public class WorkHandler {

    private final Handler mHandler;

    public WorkHandler(String name) {
        HandlerThread thread = new HandlerThread(name == null ? "WorkHandler" : name);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean post(Runnable runnable) {
        return runnable != null && mHandler.post(runnable);
    }
}
