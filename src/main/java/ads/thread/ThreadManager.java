/*
 * Gives static access to the package's schedulers, each built on first request through its holder
 * class. It also starts HandlerThread loopers on demand for empty views, player callbacks, player
 * events and temporary work. One Handler bound to the main looper is created once under
 * double-checked locking.
 */
package ads.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {

    /**
     * Each thread is started by the first request for its looper, and nothing in this class quits
     * it afterwards.
     */
    private static HandlerThread emptyViewThread, playerCallbackThread, tempThread, playerEventThread;

    private static volatile Handler callbackHandler;


    public static BaseScheduler getComputationScheduler() {
        return ComputationSchedulerHolder.instance;
    }

    public static Looper getEmptyViewLooper() {
        if (emptyViewThread == null) {
            emptyViewThread = new HandlerThread("ssp_emptyView");
            emptyViewThread.start();
        }
        // getLooper() blocks until the started thread has prepared its Looper.
        return emptyViewThread.getLooper();
    }

    /**
     * Where the file downloads post their callbacks (progress, state, finished file): the main
     * thread, so listeners may touch views.
     */
    public static Handler getCallbackScheduler() {
        // The volatile field lets callers skip the lock once the handler exists, and the second
        // check inside the lock keeps two racing callers from each creating one.
        if (callbackHandler == null) {
            synchronized (ThreadManager.class) {
                if (callbackHandler == null) {
                    callbackHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return callbackHandler;
    }

    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    public static Looper getPlayerCallbackLooper() {
        if (playerCallbackThread == null) {
            playerCallbackThread = new HandlerThread("ssp_player_callback");
            playerCallbackThread.start();
        }
        return playerCallbackThread.getLooper();
    }

    public static Looper getPlayerEventLooper() {
        if (playerEventThread == null) {
            // This uses the same thread name as the player callback thread but is a separate
            // HandlerThread with its own looper.
            playerEventThread = new HandlerThread("ssp_player_callback");
            playerEventThread.start();
        }
        return playerEventThread.getLooper();
    }

    public static Looper getTempLooper() {
        if (tempThread == null) {
            tempThread = new HandlerThread("ssp_temp");
            tempThread.start();
        }
        return tempThread.getLooper();
    }

    public static BaseScheduler getIoScheduler() {
        return IoSchedulerHolder.instance;
    }

    public static BaseScheduler getPlayerScheduler() {
        return PlayerSchedulerHolder.instance;
    }

    public static BaseScheduler getSingleScheduler() {
        return SingleSchedulerHolder.instance;
    }

    public static BaseScheduler getLogScheduler() {
        return LogSchedulerHolder.instance;
    }

    public static BaseScheduler getTrackingScheduler() {
        return TrackingSchedulerHolder.instance;
    }

    public static TaskExecutor getDefaultRunner() {
        return DefaultRunnerHolder.instance;
    }
}
