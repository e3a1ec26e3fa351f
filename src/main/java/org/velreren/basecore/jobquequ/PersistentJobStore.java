package org.velreren.basecore.jobquequ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * The job store of a {@link JobManager} queue for one session: the jobs kept in the order they
 * run, higher priority first, then the earlier inserted. Ids count up from 1 per store. The
 * jobs live as long as the manager; they are not written to disk.
 */
public class PersistentJobStore implements JobStore {

    private static final Comparator<JobHolder> ORDER = new Comparator<JobHolder>() {
        @Override
        public int compare(JobHolder a, JobHolder b) {
            if (a.getPriority() != b.getPriority()) {
                return a.getPriority() > b.getPriority() ? -1 : 1;
            }
            return Long.compare(a.getId(), b.getId());
        }
    };

    private final long sessionId;
    private final String name;
    private final TreeSet<JobHolder> jobs = new TreeSet<>(ORDER);
    private long nextId = 1;

    public PersistentJobStore(Long sessionId, String name) {
        this.sessionId = sessionId == null ? 0L : sessionId;
        this.name = name;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized long insertJob(JobHolder jobHolder) {
        if (jobHolder.getId() <= 0) {
            jobHolder.setId(nextId++);
        }
        jobs.add(jobHolder);
        return jobHolder.getId();
    }

    @Override
    public synchronized JobHolder getJobById(long id) {
        for (JobHolder holder : jobs) {
            if (holder.getId() == id) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public JobCursor queryJobs(Collection<String> ignoredGroups) {
        return queryJobsAfter(0L, ignoredGroups);
    }

    /**
     * The jobs with an id above idOffset whose tag is not in ignoredGroups.
     */
    @Override
    public synchronized JobCursor queryJobsAfter(long idOffset, Collection<String> ignoredGroups) {
        List<JobHolder> result = new ArrayList<>();
        for (JobHolder holder : jobs) {
            if (holder.getId() > idOffset && !isIgnored(holder, ignoredGroups)) {
                result.add(holder);
            }
        }
        return new JobCursor(result);
    }

    @Override
    public synchronized int size() {
        return jobs.size();
    }

    @Override
    public synchronized boolean containsJob(JobHolder jobId) {
        return jobId != null && jobs.contains(jobId);
    }

    /**
     * Takes the first job that may run now and whose tag is not in ignoredGroups out of the store.
     */
    @Override
    public synchronized JobHolder takeJob(Collection<String> ignoredGroups) {
        long now = System.nanoTime();
        for (JobHolder holder : jobs) {
            if (holder.getDelayUntilNanos() <= now && !isIgnored(holder, ignoredGroups)) {
                jobs.remove(holder);
                return holder;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean deleteJob(JobHolder jobHolder) {
        return jobHolder != null && jobs.remove(jobHolder);
    }

    private static boolean isIgnored(JobHolder holder, Collection<String> ignoredGroups) {
        String tag = holder.getTag();
        return tag != null && ignoredGroups != null && ignoredGroups.contains(tag);
    }
}
