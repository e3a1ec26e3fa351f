/*
 * Exposes TaskManager.post as a standard Executor, so commands run as tasks.
 */
package org.velreren.basecore.taskmanager;

import java.util.concurrent.Executor;

public class TaskExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        TaskManager.post(command);
    }

}
