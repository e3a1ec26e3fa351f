package taskcore;

import android.os.Handler;

import org.velreren.basecore.taskmanager.ThreadMode;

/**
 * What runs the task manager's work: a background handler for callbacks, and schedule for a unit
 * of work on a thread of the given mode with the given priority (-100 to 100, higher first).
 * TaskScheduler is the one in use.
 */
public interface TaskExecutor {

    Handler getHandler();

    void schedule(Runnable work, ThreadMode mode, int priority);
}
