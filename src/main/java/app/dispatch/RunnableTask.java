package app.dispatch;

import kotlinx.coroutines.k0_2;

final class RunnableTask extends Task {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, boolean nonBlocking) {
        super(submissionTime, nonBlocking);
        this.block = block;
    }

    @Override
    public void run() {
        // Runs the block on the calling thread, and its exceptions propagate.
        block.run();
    }

    @Override
    public String toString() {
        // Combines the k0_2 forms of the block, the submission time and the mode name.
        return "Task[" + k0_2.a(block) + '@'
                + k0_2.b(block) + ", "
                + super.submissionTime + ", "
                + DefaultConfigStore.taskModeName(nonBlocking) + ']';
    }
}
