package cube;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread once the current message is done, for results that arrive on a
 * worker thread and change views.
 */
public final class CubeInitCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CubeInitCallback() {
    }

    /**
     * Posts the runnable to the main thread, also when called on it.
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            MAIN.post(runnable);
        }
    }

    /**
     * Same as post; the task name is for logs.
     */
    public static void post(Runnable runnable, String taskName) {
        post(runnable);
    }

    /**
     * Hands a prepared init task to the main thread, where it runs; same as post.
     */
    public static void notifyInit(Runnable task) {
        post(task);
    }

    /**
     * Hands the cube init task (its library paths looked up on a worker) on to the main thread,
     * where the libraries are loaded; same as notifyInit.
     */
    public static void onCubeInit(Runnable task) {
        notifyInit(task);
    }
}
