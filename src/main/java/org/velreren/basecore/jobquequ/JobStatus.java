package org.velreren.basecore.jobquequ;

/**
 * Where a job is, as {@link JobManager#getJobStatus(String, long)} reports it.
 */
public enum JobStatus {
    /** Waiting in its queue, but its delay has not passed yet (or it needs what is not allowed). */
    WAITING_NOT_READY,
    /** Waiting in its queue and can be taken now. */
    WAITING_READY,
    /** Taken by a consumer and running. */
    RUNNING,
    /** Not in the queue and not running: finished, removed or never added. */
    UNKNOWN
}
