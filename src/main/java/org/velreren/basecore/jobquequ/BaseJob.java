package org.velreren.basecore.jobquequ;

import java.util.concurrent.atomic.AtomicLong;

/**
 * What {@link JobManager} queues and its consumers run. The queue gives the job its id when it is
 * inserted; until then the id is a running number. A job with a tag waits while another job with
 * the same tag runs. The queue type picks the queue ({@link QueueTypes}).
 */
public abstract class BaseJob implements Runnable {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * Set by the queue when the job is inserted.
     */
    long jobId = SEQUENCE.incrementAndGet();
    /**
     * Jobs with the same tag do not run at the same time.
     */
    protected String jobTag;
    protected String groupId;
    protected String queueType;
    protected boolean persistent;
    protected boolean requiresAllowed;
    /**
     * The android.os.Process priority the worker thread takes while it runs this job; JobManager
     * sets it from the UI thread's priority (10, the background level, for delayed jobs).
     */
    private volatile int threadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * Called once the job is in its queue, on the thread that added it.
     */
    public void onAdded() {
    }

    public String getJobTag() {
        return jobTag;
    }

    public BaseJob setJobTag(String jobTag) {
        this.jobTag = jobTag;
        return this;
    }

    public String getQueueType() {
        return queueType;
    }

    public BaseJob setQueueType(String queueType) {
        this.queueType = queueType;
        return this;
    }

    public String getRunGroupId() {
        return groupId;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Whether the job may only run while JobManager allows it (its isAllowed()).
     */
    public boolean requiresAllowed() {
        return requiresAllowed;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public String getJobName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getJobName() + "{id=" + jobId + ", tag=" + jobTag + ", group=" + getRunGroupId()
                + ", queue=" + queueType + "}";
    }
}
