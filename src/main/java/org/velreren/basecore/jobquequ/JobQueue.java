/*
 * Queue contract that JobManager uses for both queues. Callers synchronize on the queue object,
 * and excludeGroups receives the tags that are currently locked.
 */
package org.velreren.basecore.jobquequ;

import java.util.Collection;

public interface JobQueue {

    long insert(JobHolder jobHolder);
    long reinsert(JobHolder jobHolder);
    void remove(JobHolder jobHolder);
    int count();
    int countMatching(boolean hasNetwork, Collection<String> excludeGroups);
    Long nextRunTime(boolean hasNetwork);
    JobHolder nextReady(boolean hasNetwork, Collection<String> excludeGroups);
    JobHolder get(long id);
}
