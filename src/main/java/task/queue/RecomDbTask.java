/*
 * Base for queued work: runTask only calls execute, and the synchronized onSuccess and onCancel
 * hooks do nothing unless a subclass overrides them.
 */
package task.queue;

/**
 * execute 在异步线程中运行，onSuccess / onCancel 在主线程回调
 */
public abstract class RecomDbTask {

    protected abstract void execute();

    public synchronized void onSuccess() {

    }

    public synchronized void onCancel() {

    }

    public void runTask() {
        execute();
    }
}
