/*
 * Runs a list of tasks one after another, in insertion order, on whichever thread runs this task.
 */
package org.velreren.basecore.taskmanager;

import java.util.LinkedList;

public final class SequentialTask extends Task {
    private LinkedList<Task> tasks = new LinkedList<>();

    public SequentialTask addTasks(LinkedList<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return this;
        }
        this.tasks.addAll(tasks);
        return this;
    }

    @Override
    public void doTask() {
        if (!tasks.isEmpty()) {
            for (Task task : tasks) {
                // Each task runs synchronously here, so the next one starts only after the
                // previous one returns.
                task.executeSyncCurrentThread();
            }
        }
    }
    
}
