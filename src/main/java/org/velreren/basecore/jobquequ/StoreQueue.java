package org.velreren.basecore.jobquequ;

import java.util.Collection;

/**
 * A {@link JobQueue} over a {@link JobStore}. A job handed out by nextReady leaves the store, so
 * no one else gets it; the manager puts it back with reinsert (with its old id) when it is to run
 * again, and remove is then a no-op for it.
 */
public class StoreQueue implements JobQueue {

    private final JobStore store;

    public StoreQueue(JobStore store) {
        this.store = store;
    }

    public StoreQueue(StoreBuilder builder) {
        this(builder.build());
    }

    @Override
    public long insert(JobHolder jobHolder) {
        return store.insertJob(jobHolder);
    }

    @Override
    public long reinsert(JobHolder jobHolder) {
        jobHolder.setRunningSessionId(Long.MIN_VALUE);
        return store.insertJob(jobHolder);
    }

    @Override
    public void remove(JobHolder jobHolder) {
        store.deleteJob(jobHolder);
    }

    @Override
    public int count() {
        return store.size();
    }

    /**
     * The jobs that may run now and whose tag is not in excludeGroups.
     */
    @Override
    public int countMatching(boolean hasNetwork, Collection<String> excludeGroups) {
        long now = System.nanoTime();
        int count = 0;
        JobCursor cursor = store.queryJobs(excludeGroups);
        while (cursor.hasNext()) {
            if (cursor.next().isReady(now, hasNetwork)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The earliest time (nanoTime) at which a waiting job may run, or null when none may.
     */
    @Override
    public Long nextRunTime(boolean hasNetwork) {
        Long next = null;
        JobCursor cursor = store.queryJobs(null);
        while (cursor.hasNext()) {
            JobHolder holder = cursor.next();
            if (holder.requiresAllowed() && !hasNetwork) {
                continue;
            }
            if (next == null || holder.getDelayUntilNanos() < next) {
                next = holder.getDelayUntilNanos();
            }
        }
        return next;
    }

    @Override
    public JobHolder nextReady(boolean hasNetwork, Collection<String> excludeGroups) {
        long now = System.nanoTime();
        JobCursor cursor = store.queryJobs(excludeGroups);
        while (cursor.hasNext()) {
            JobHolder holder = cursor.next();
            if (holder.isReady(now, hasNetwork) && store.deleteJob(holder)) {
                holder.incrementRunCount();
                return holder;
            }
        }
        return null;
    }

    @Override
    public JobHolder get(long id) {
        return store.getJobById(id);
    }
}
