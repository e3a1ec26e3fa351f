package app.dispatch;

import kotlinx.coroutines.internal.p_2;

/**
 * Queue of {@link Task}s.
 */
public final class TaskQueue2 extends p_2<Task> {
    /**
     * Every instance is built with the base flag false.
     */
    public TaskQueue2() {
        super(false);
    }
}
