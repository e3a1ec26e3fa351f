package org.velreren.basecore.jobquequ;

/**
 * Handed to {@link JobManager#addJobInBackground(int, long, BaseJob, JobCallback)} by callers
 * that want to hear about a job added off their thread; it is told the id the queue gave the job.
 */
public interface JobCallback {

    void onJobAdded(long jobId);
}
