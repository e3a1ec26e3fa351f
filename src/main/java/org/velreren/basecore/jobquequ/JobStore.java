package org.velreren.basecore.jobquequ;

import java.util.Collection;

/**
 * DefaultQueueFactory wraps a PersistentJobStore implementation in a StoreQueue for the non-safe
 * queue.
 */
public interface JobStore {

    /**
     * Adds a job and returns the id the store gave it.
     */
    long insertJob(JobHolder jobHolder);

    JobHolder getJobById(long id);

    JobCursor queryJobs(Collection<String> ignoredGroups);

    JobCursor queryJobsAfter(long idOffset, Collection<String> ignoredGroups);

    int size();

    boolean containsJob(JobHolder jobId);

    JobHolder takeJob(Collection<String> ignoredGroups);

    @SuppressWarnings("UnusedDeclaration")
    boolean deleteJob(JobHolder jobHolder);
}
