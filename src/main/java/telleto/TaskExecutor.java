/*
 * Runs tasks one at a time, in submission order, on a single background thread created on first
 * use. The synchronized getter makes every caller share that one executor.
 */
package telleto;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void executeTask(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    private static Executor executor;
}
