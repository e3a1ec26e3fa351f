package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;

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
        // Combines the class name and address of the block, the submission time and the mode name.
        return "Task[" + DebugStringsKt.getClassSimpleName(block) + '@'
                + DebugStringsKt.getHexAddress(block) + ", "
                + super.submissionTime + ", "
                + DefaultConfigStore.taskModeName(nonBlocking) + ']';
    }
}
