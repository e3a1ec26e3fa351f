/*
 * Lock-free queue specialized to Task, created with its constructor flag false.
 */
package app.dispatch;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

/**
 * Queue of {@link Task}s.
 */
public final class TaskQueue2 extends LockFreeTaskQueue<Task> {
    public TaskQueue2() {
        super(false);
    }
}
