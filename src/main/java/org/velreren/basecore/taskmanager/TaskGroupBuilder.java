/*
 * Collects tasks and submits them to TaskScheduler as one parallel group, with an optional
 * callback for when the group finishes.
 */
package org.velreren.basecore.taskmanager;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 任务组构建器
 */
public class TaskGroupBuilder {
    private boolean                 callbackFlag;
    private int                     delay;
    private Runnable                finishedCallback;
    /**
     * execute reads this list but never clears it, so a second execute submits the same tasks
     * again.
     */
    private final LinkedList<Task>  tasks = new LinkedList<>();

    public TaskGroupBuilder addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public TaskGroupBuilder addTasks(LinkedList<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return this;
        }
        this.tasks.addAll(tasks);
        return this;
    }

    public void execute() {
        if (!tasks.isEmpty()) {
            Task[] taskArray = new Task[tasks.size()];
            int i = 0;
            for (Task task : tasks) {
                // Each task's own finished callback is cleared; the group-level finishedCallback
                // goes to the scheduler instead.
                task.setCallBackOnFinished(null, callbackFlag);
                taskArray[i++] = task;
            }
            if (delay != 0) {
                TaskScheduler.getInstance().executeParallelDelayed(finishedCallback, delay, taskArray);
            } else {
                TaskScheduler.getInstance().executeParallel(finishedCallback, taskArray);
            }
        } else {
            // With no tasks, the callback runs at once on the calling thread instead of going
            // through the scheduler.
            if (finishedCallback != null) {
                finishedCallback.run();
            }
        }
    }

    public TaskGroupBuilder setFinishedCallback(Runnable callback) {
        this.finishedCallback = callback;
        return this;
    }
}
