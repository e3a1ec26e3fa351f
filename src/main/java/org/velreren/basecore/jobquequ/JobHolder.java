package org.velreren.basecore.jobquequ;

/**
 * A job as its queue keeps it: the id the queue gave it, its priority, when it may run
 * (delayUntilNs, System.nanoTime based; Long.MIN_VALUE for at once) and which session is running
 * it (Long.MIN_VALUE while it waits).
 */
public class JobHolder {

    private long id;
    private final int priority;
    final BaseJob job;
    private final long createdNs;
    private long delayUntilNs;
    private long runningSessionId;
    private int runCount;

    public JobHolder(int priority, BaseJob job, long delayUntilNs, long runningSessionId) {
        this.priority = priority;
        this.job = job;
        this.createdNs = System.nanoTime();
        this.delayUntilNs = delayUntilNs;
        this.runningSessionId = runningSessionId;
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
        if (job != null) {
            job.jobId = id;
        }
    }

    public int getPriority() {
        return priority;
    }

    public BaseJob getJob() {
        return job;
    }

    public String getTag() {
        return job == null ? null : job.jobTag;
    }

    public String getGroupId() {
        return job == null ? null : job.getRunGroupId();
    }

    public long getCreatedNs() {
        return createdNs;
    }

    public long getDelayUntilNanos() {
        return delayUntilNs;
    }

    public boolean requiresAllowed() {
        return job != null && job.requiresAllowed();
    }

    public long getRunningSessionId() {
        return runningSessionId;
    }

    public void setRunningSessionId(long runningSessionId) {
        this.runningSessionId = runningSessionId;
    }

    public int getRunCount() {
        return runCount;
    }

    public void incrementRunCount() {
        runCount++;
    }

    /**
     * Whether the job may be taken at nowNs: its delay has passed and, when it needs it, running
     * is allowed.
     */
    boolean isReady(long nowNs, boolean allowed) {
        return delayUntilNs <= nowNs && (allowed || !requiresAllowed());
    }

    @Override
    public String toString() {
        return "JobHolder{id=" + id + ", priority=" + priority + ", job=" + job + "}";
    }
}
