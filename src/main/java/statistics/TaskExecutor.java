/*
 * Adapts the task manager to Executor: each Runnable becomes an async RunnableTask of priority 100
 * that depends on two CommonIds entries.
 */
package statistics;

import java.util.concurrent.Executor;

import org.velreren.basecore.taskmanager.RunnableTask;

import app.resource.CommonIds;

public class TaskExecutor implements Executor {

    @Override
    public void execute(Runnable runnable) {
        new RunnableTask(runnable).dependOn(new int[]{CommonIds.ids_container, CommonIds.ids_toolbar})
                .setTaskPriority(100).postAsync();
    }
}
