package app.dispatch;

/**
 * Runnable carrying a submission time and a mode flag.
 */
public abstract class Task implements Runnable {
    public long submissionTime;
    public boolean nonBlocking;

    /**
     * Starts at time zero with nonBlocking false until the fields are set.
     */
    public Task() {
        this(0L, false);
    }

    public Task(long submissionTime, boolean nonBlocking) {
        this.submissionTime = submissionTime;
        this.nonBlocking = nonBlocking;
    }
}
