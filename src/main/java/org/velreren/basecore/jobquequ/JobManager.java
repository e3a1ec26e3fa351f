/*
 * Schedules jobs into two parallel sets of state, safe and non-safe, and each set has its own
 * queue, wait lock, poll lock, tag map, onAdded latches, locked tags, single-thread executor and
 * consumer. insertJob puts a job in its queue, runs the job's onAdded while a latch holds
 * consumers back, and then wakes the waiters. Consumers get work through the callbacks: waitForJob
 * calls takeNextJob, which locks the job's tag, and the consumer later gives the job back with
 * reAddJob or ends it with removeJob, and either call unlocks the tag. Delayed jobs are woken by
 * tasks that scheduleWake places on the executors.
 */
package org.velreren.basecore.jobquequ;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.jobquequ.StoreBuilder;


public class JobManager {

    /**
     * Each read or change of this queue happens inside synchronized on the queue object itself.
     */
    private final JobQueue nonSafeQueue;
    /**
     * A job id has an entry here from its insert until its onAdded returns. After that the entry
     * is removed.
     */
    private final ConcurrentHashMap<Long, CountDownLatch> nonSafeLatches;
    /**
     * Maps each tag to the ids added with it. Ids stay when jobs finish, and getJobsByTag removes
     * a tag once none of its jobs are still waiting.
     */
    private final ConcurrentHashMap<String, List<Long>> nonSafeTagMap;
    /**
     * waitForJob waits on this object, and notifyNonSafe wakes every thread waiting on it.
     */
    private final Object nonSafeLock = new Object();
    /**
     * Held while takeNextJob reads the locked tags, takes a job and locks that job's tag, so these
     * three steps form a single step between consumer threads.
     */
    private final Object nonSafePollLock = new Object();
    /**
     * Holds the tags of jobs that were handed to a consumer and not yet re-added or removed;
     * takeNextJob passes them to the queue as groups to leave out.
     */
    private final TagSet nonSafeTags = new TagSet();
    /**
     * Runs the non-safe background adds and wake tasks on a single thread, in the order they were
     * submitted.
     */
    private final ScheduledExecutorService timeExecutor;
    private final NonSafeJobConsumer nonSafeConsumer;

    private final JobQueue safeQueue;
    /**
     * The safe fields below have the same roles as their non-safe versions above; the constructor
     * sets them.
     */
    private ConcurrentHashMap<Long, CountDownLatch> safeLatches;
    private final ConcurrentHashMap<String, List<Long>> safeTagMap;
    private final Object safeLock = new Object();
    private final Object safePollLock = new Object();
    private TagSet safeTags;
    private final ScheduledExecutorService safeExecutor;
    private SafeJobConsumer safeConsumer;

    /**
     * Set from System.nanoTime() once in the constructor and passed to both queue factory calls.
     */
    private final long sessionId;

    // Jobs are always treated as allowed to run.
    private boolean isAllowed() {

        return true;

    }

    private void notifyNonSafe() {
        // notifyAll may only be called while holding the object's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (nonSafeLock) {
            nonSafeLock.notifyAll();
        }
        nonSafeConsumer.wakeUp();
    }

    private void notifySafe() {

        synchronized (safeLock) {
            safeLock.notifyAll();
        }
        safeConsumer.wakeUp();
    }

    /**
     * scheduleWake runs this task when a delayed job falls due, so waiting consumers poll again.
     */
    private final Runnable nonSafeWakeTask = new Runnable() {
        @Override
        public void run() {

            notifyNonSafe();
        }
    };

    private final Runnable safeWakeTask = new Runnable() {
        @Override
        public void run() {

            notifySafe();
        }
    };

    /**
     * Puts a job a consumer gave back into its queue, then unlocks its tag so later jobs with that
     * tag can be taken again. An untagged job has nothing to unlock, and the tag map is left as it
     * is.
     */
    private void reAddJob(JobHolder jobHolder, String type) {
        JobLog.debugFormat("re-adding job %s", jobHolder.getId());
        if (QueueTypes.SAFE.equals(type)) {
            synchronized (safeQueue) {
                safeQueue.reinsert(jobHolder);
            }
            if (TextUtils.isEmpty(jobHolder.getTag())) {
                return;
            }
            safeTags.unlock(jobHolder.getTag());
        } else {
            synchronized (nonSafeQueue) {
                nonSafeQueue.reinsert(jobHolder);
            }
            if (TextUtils.isEmpty(jobHolder.getTag())) {
                return;
            }
            nonSafeTags.unlock(jobHolder.getTag());
        }
    }

    /**
     * Chooses the queue from the job's own queue type, not from where the caller found it. A null
     * holder is ignored.
     */
    private void removeJob(JobHolder jobHolder) {
        if (jobHolder == null) {
            return;
        }
        if (QueueTypes.SAFE.equals(jobHolder.job.getQueueType())) {
            synchronized (safeQueue) {
                safeQueue.remove(jobHolder);
            }
            if (TextUtils.isEmpty(jobHolder.getTag())) {
                return;
            }
            safeTags.unlock(jobHolder.getTag());
        } else {
            synchronized (nonSafeQueue) {
                nonSafeQueue.remove(jobHolder);
            }
            if (TextUtils.isEmpty(jobHolder.getTag())) {
                return;
            }
            nonSafeTags.unlock(jobHolder.getTag());
        }
    }

    /**
     * Removes the whole list of ids for the tag, under the same queue monitor that insertJob holds
     * while adding to it. An empty tag is ignored.
     */
    private void removeTagMapping(String tag, String type) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (QueueTypes.SAFE.equals(type)) {
            synchronized (safeQueue) {
                if (safeTagMap.containsKey(tag)) {
                    safeTagMap.remove(tag);
                }
            }
        } else {
            synchronized (nonSafeQueue) {
                if (nonSafeTagMap.containsKey(tag)) {
                    nonSafeTagMap.remove(tag);
                }
            }
        }
    }

    /**
     * Holds 0 until the first insert without delay that runs on the main looper thread; from then
     * on it keeps that thread's id for every later priority read.
     */
    private int uiThreadTid;

    /**
     * A delayed job always gets 10. Otherwise the UI thread's priority is used, and if that
     * thread's id is still unknown and the caller is not the main thread, the method returns
     * before giving the job any priority.
     */
    private void prepareThreadPriority(BaseJob job, long delay) {
        if (delay > 0) {
            job.setThreadPriority(10);
        } else {
            if (uiThreadTid == 0) {

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    uiThreadTid = Process.myTid();
                } else {
                    return;
                }
            }
            applyProcessPriority(job);
        }
    }

    // Jobs run below the UI thread's priority, scaled by its current value.
    private void applyProcessPriority(BaseJob job) {
        // On Android a lower number means a higher priority. Mapping: 0 or more gives 9, -1 or -2
        // gives 6, -3 or -4 gives 4, and anything lower, such as -8, gives 1.
        int threadPriority = Process.getThreadPriority(uiThreadTid);
        int jobPriority = 1;
        if (threadPriority >= 0) {
            jobPriority = 9;
        } else if (threadPriority >= -2) {
            jobPriority = 6;
        } else if (threadPriority >= -4) {
            jobPriority = 4;
        }
        job.setThreadPriority(jobPriority);
    }

    // Blocks until the job's onAdded() call has finished.
    private void awaitAdded(ConcurrentHashMap<Long, CountDownLatch> latches, long id) {
        CountDownLatch countDownLatch = latches.get(id);
        // No latch means onAdded has already finished and its entry was removed, so there is
        // nothing to wait for.
        if (countDownLatch == null) {
            return;
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            JobLog.error(e, "could not wait for onAdded lock");
            // Sets the interrupt flag again so the caller can still see it; the job is then
            // returned without waiting any longer.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Adds the job to the queue its type selects and runs its onAdded on the calling thread.
     * Returns the id the queue assigned.
     */
    private long insertJob(int priority, long delay, BaseJob job) {
        this.prepareThreadPriority(job, delay);

        // A delay in ms becomes an absolute nanoTime: 1500 ms gives now + 1,500,000,000 ns. With
        // no delay it is Long.MIN_VALUE, which getJobStatus's "> System.nanoTime()" test never
        // treats as waiting.
        final JobHolder jobHolder = new JobHolder(priority, job, delay > 0 ? System.nanoTime() + (delay * 1000000L) : Long.MIN_VALUE, Long.MIN_VALUE);
        if (JobLog.isEnabled()) {
            JobLog.debug("JobManager", "[add Job]:" + job);
        }
        final long id;

        if (QueueTypes.SAFE.equals(job.getQueueType())) {
            synchronized (this.safeQueue) {
                JobLog.debug("JobManager", "NON_PERSISTENT_SAFE_QUEUE addJob");
                id = safeQueue.insert(jobHolder);
                JobLog.debug("JobManager", "NON_PERSISTENT_SAFE_QUEUE addJob nonPersistentSafeJobQueue.insert()");
                job.jobId = id;
                if (!TextUtils.isEmpty(job.jobTag)) {
                    addTagMapping(job.jobTag, id, QueueTypes.SAFE);
                }
                // The latch is stored inside the same monitor as the insert, so a consumer that
                // finds the job under that monitor also finds its latch.
                putLatch(safeLatches, id);
                JobLog.debug("JobManager", "NON_PERSISTENT_SAFE_QUEUE addJob addOnAddedLock");
            }
            if (JobLog.isEnabled()) {
                JobLog.debugFormat("NON_PERSISTENT_SAFE_QUEUE  added job id: %d class: %s priority: %d delay: %d group : %s persistent: %s ", id, job.getClass().getSimpleName(), priority, delay, job.getRunGroupId(), job.isPersistent());
            }
            // onAdded runs outside the queue monitor. The finally block releases the latch even if
            // onAdded throws; in that case the exception reaches the caller and notifySafe is
            // never called.
            try {
                jobHolder.getJob().onAdded();
            } finally {
                synchronized (safeQueue) {
                    releaseLatch(safeLatches, id);
                }
            }
            // Wakes waiters once the job can be taken without blocking on its latch.
            notifySafe();
        } else {
            synchronized (nonSafeQueue) {
                id = nonSafeQueue.insert(jobHolder);
                job.jobId = id;
                if (!TextUtils.isEmpty(job.jobTag)) {
                    addTagMapping(job.jobTag, id, QueueTypes.NON_SAFE);
                }
                putLatch(nonSafeLatches, id);
            }
            if (JobLog.isEnabled()) {
                JobLog.debugFormat("added job id: %d class: %s priority: %d delay: %d group : %s persistent: %s ,basejob.priority= %s", id, job.getJobName(), priority, delay, job.getRunGroupId(), job.isPersistent(), job.getThreadPriority());
            }
            try {
                jobHolder.getJob().onAdded();
            } finally {
                synchronized (nonSafeQueue) {
                    releaseLatch(nonSafeLatches, id);
                }
            }
            notifyNonSafe();
        }

        return id;
    }

    private void putLatch(ConcurrentHashMap<Long, CountDownLatch> latches, long id) {
        // One countDown releases every thread waiting on this latch.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        latches.put(id, countDownLatch);
    }

    /**
     * insertJob calls this while holding the matching queue monitor. Ids are added in the order
     * they were inserted, with no check for duplicates.
     */
    private void addTagMapping(String tag, Long id, String type) {
        if (TextUtils.isEmpty(tag) || id == null) {
            return;
        }
        List<Long> jobIds = null;
        if (QueueTypes.SAFE.equals(type)) {
            jobIds = safeTagMap.get(tag);
            if (jobIds == null) {
                jobIds = new ArrayList<>();
                jobIds.add(id);
                safeTagMap.put(tag, jobIds);
            } else {
                jobIds.add(id);
            }
        } else {
            jobIds = nonSafeTagMap.get(tag);
            if (jobIds == null) {
                jobIds = new ArrayList<>();
                jobIds.add(id);
                nonSafeTagMap.put(tag, jobIds);
            } else {
                jobIds.add(id);
            }
        }
    }

    private void releaseLatch(ConcurrentHashMap<Long, CountDownLatch> latches, long id) {
        CountDownLatch countDownLatch = latches.get(id);
        if (countDownLatch != null) {
            // Counting down before the removal releases any thread that already fetched the latch;
            // a thread that looks later finds no entry and does not wait.
            countDownLatch.countDown();
        }
        latches.remove(id);
    }

    /**
     * Counts the jobs the queue reports as ready, leaving out those whose tags are locked by jobs
     * now running.
     */
    private int countReadyJobs(String queueType, boolean hasNetwork) {
        int count = 0;
        if (QueueTypes.SAFE.equals(queueType)) {
            synchronized (safeQueue) {
                int availableJobs = safeQueue.countMatching(hasNetwork, safeTags.getLockedTags());
                count += availableJobs;
            }
        } else {
            synchronized (nonSafeQueue) {
                int availableJobs = nonSafeQueue.countMatching(hasNetwork, nonSafeTags.getLockedTags());
                count += availableJobs;
            }
        }
        return count;
    }

    /**
     * The delay is in milliseconds; each queue's wake task runs on that queue's own executor.
     */
    private void scheduleWake(String queueType, long delay) {
        if (QueueTypes.SAFE.equals(queueType)) {
            safeExecutor.schedule(safeWakeTask, delay, TimeUnit.MILLISECONDS);
        } else {
            timeExecutor.schedule(nonSafeWakeTask, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A null hadNetWork means isAllowed(). Returns 0 and wakes the waiters if the earliest job is
     * already due, Long.MAX_VALUE if the queue reports no run time, and otherwise the ms until
     * that time, for which a wake is also scheduled.
     */
    private long getNextWaitTime(String queueType, Boolean hadNetWork) {
        if (hadNetWork == null) {
            hadNetWork = isAllowed();
        }

        Long nextRunDateTimeInNs = null;
        if (QueueTypes.SAFE.equals(queueType)) {
            synchronized (safeQueue) {
                nextRunDateTimeInNs = safeQueue.nextRunTime(hadNetWork);
            }
            if (nextRunDateTimeInNs != null && nextRunDateTimeInNs <= System.nanoTime()) {
                notifySafe();
                return 0;
            } else if (nextRunDateTimeInNs == null) {
                return Long.MAX_VALUE;
            } else if (nextRunDateTimeInNs < System.nanoTime()) {
                notifySafe();
                return 0;
            }
        } else {
            synchronized (nonSafeQueue) {
                nextRunDateTimeInNs = nonSafeQueue.nextRunTime(hadNetWork);
            }
            if (nextRunDateTimeInNs != null && nextRunDateTimeInNs <= System.nanoTime()) {
                notifyNonSafe();
                return 0;
            } else if (nextRunDateTimeInNs == null) {
                return Long.MAX_VALUE;
            } else if (nextRunDateTimeInNs < System.nanoTime()) {
                notifyNonSafe();
                return 0;
            }
        }


        // Rounding up keeps the wake from firing early: a job due in 2,300,000 ns gives 2.3, which
        // becomes 3 ms.
        long nextRunDelay = (long) Math.ceil((nextRunDateTimeInNs - System.nanoTime()) / 1E6);
        scheduleWake(queueType, nextRunDelay);
        return nextRunDelay;
    }

    private JobHolder takeNextJob(String queueType) {
        boolean hasNetwork = this.isAllowed();
        JobHolder nextJob = null;
        ConcurrentHashMap<Long, CountDownLatch> latchMap = null;
        if (QueueTypes.SAFE.equals(queueType)) {
            // The poll lock covers reading the locked tags, taking a job and locking its tag, so
            // no other consumer can read the tags before this job's tag is added.
            synchronized (safePollLock) {
                Collection<String> lockedTags = safeTags.getLockedTags();
                synchronized (safeQueue) {
                    nextJob = safeQueue.nextReady(hasNetwork, lockedTags);
                }
                if (nextJob == null) {
                    return null;
                } else if (!TextUtils.isEmpty(nextJob.getTag())) {
                    safeTags.lock(nextJob.getTag());
                }
            }
            latchMap = safeLatches;
        } else {
            synchronized (nonSafePollLock) {
                Collection<String> lockedTags = nonSafeTags.getLockedTags();
                synchronized (nonSafeQueue) {
                    nextJob = nonSafeQueue.nextReady(hasNetwork, lockedTags);
                }
                if (nextJob == null) {
                    return null;
                } else if (!TextUtils.isEmpty(nextJob.getTag())) {
                    nonSafeTags.lock(nextJob.getTag());
                }
            }
            latchMap = nonSafeLatches;
        }
        // The wait for onAdded happens outside the poll lock, so other consumers keep polling
        // while this one waits. A job is never returned before its onAdded has finished.
        awaitAdded(latchMap, nextJob.getId());
        return nextJob;
    }

    private final NonSafeJobConsumer.NonSafeCallback nonSafeCallback = new NonSafeJobConsumer.NonSafeCallback() {
        @Override
        public void reAddJob(JobHolder jobHolder) {
            JobManager.this.reAddJob(jobHolder, QueueTypes.NON_SAFE);
        }

        @Override
        public void removeJob(JobHolder jobHolder) {
            JobManager.this.removeJob(jobHolder);
        }

        @Override
        public int countReadyJobs() {
            return JobManager.this.countReadyJobs(QueueTypes.NON_SAFE, isAllowed());
        }

        // Despite its name, the int argument is the timeout, counted in timeUnit. The method
        // returns the first job taken before the timeout, or null.
        @Override
        public JobHolder waitForJob(int nwThreadId, TimeUnit timeUnit) {
            JobHolder jobHolder = JobManager.this.takeNextJob(QueueTypes.NON_SAFE);
            if (jobHolder != null) {
                return jobHolder;
            } else {
                final long start = System.nanoTime();
                final long end = start + timeUnit.toNanos(nwThreadId);
                // This is worked out once, before the loop, and it also schedules a wake for the
                // next delayed job.
                long nextWaitTime = JobManager.this.getNextWaitTime(QueueTypes.NON_SAFE, null);
                while (jobHolder == null && end > System.nanoTime()) {
                    // While running is false the loop takes nothing and only waits until the
                    // timeout ends.
                    jobHolder = JobManager.this.running ? JobManager.this.takeNextJob(QueueTypes.NON_SAFE) : null;

                    if (jobHolder == null) {
                        final long remaining = end - System.nanoTime();
                        if (remaining > 0) {
                            synchronized (JobManager.this.nonSafeLock) {
                                final long nsToMs = TimeUnit.NANOSECONDS.toMillis(remaining);
                                // nextWaitTime only ever gets smaller, since each pass takes the
                                // minimum with the time left. A value below 1, such as 0 when a
                                // job was already due, waits 500 ms because wait(0) would block
                                // with no timeout.
                                if ((nextWaitTime = Math.min(nextWaitTime, nsToMs)) < 1) {
                                    try {
                                        JobManager.this.nonSafeLock.wait(500);
                                    } catch (InterruptedException e) {
                                        JobLog.error(e, "exception while waiting for a new job.");
                                        Thread.currentThread().interrupt();
                                    }
                                }
                                else {
                                    try {
                                        // With nextWaitTime at 120 and 2000 ms left, this waits
                                        // 120 ms. The 500 ms cap makes the loop poll again at
                                        // least twice a second even when nothing notifies it.
                                        JobManager.this.nonSafeLock.wait(Math.min(500, nextWaitTime));
                                    } catch (InterruptedException e) {
                                        JobLog.error(e, "exception while waiting for a new job.");
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return jobHolder;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    };
    private final SafeJobConsumer.SafeCallback safeCallback = new SafeJobConsumer.SafeCallback() {
        @Override
        public void reAddJob(JobHolder jobHolder) {
            JobManager.this.reAddJob(jobHolder, QueueTypes.SAFE);
        }

        @Override
        public void removeJob(JobHolder jobHolder) {
            JobManager.this.removeJob(jobHolder);
        }

        @Override
        public int countReadyJobs() {
            return JobManager.this.countReadyJobs(QueueTypes.SAFE, isAllowed());
        }

        @Override
        public JobHolder waitForJob(int mwThreadId, TimeUnit timeUnit) {
            JobHolder jobHolder = JobManager.this.takeNextJob(QueueTypes.SAFE);
            if (jobHolder != null) {
                return jobHolder;
            } else {
                final long start = System.nanoTime();
                final long end = start + timeUnit.toNanos(mwThreadId);
                long nextWaitTime = JobManager.this.getNextWaitTime(QueueTypes.SAFE, null);
                while (jobHolder == null && end > System.nanoTime()) {
                    jobHolder = JobManager.this.running ? JobManager.this.takeNextJob(QueueTypes.SAFE) : null;

                    if (jobHolder == null) {
                        final long remaining = end - System.nanoTime();
                        if (remaining > 0) {
                            synchronized (JobManager.this.safeLock) {
                                final long nsToMs = TimeUnit.NANOSECONDS.toMillis(remaining);
                                if ((nextWaitTime = Math.min(nextWaitTime, nsToMs)) < 1) {
                                    try {
                                        JobManager.this.safeLock.wait(500);
                                    } catch (InterruptedException e) {
                                        JobLog.error(e, "exception while waiting for a new job.");
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    try {
                                        JobManager.this.safeLock.wait(Math.min(500, nextWaitTime));
                                    } catch (InterruptedException e) {
                                        JobLog.error(e, "exception while waiting for a new job.");
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return jobHolder;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    };



    /**
     * Starts as true, so the resume() call in the constructor returns without notifying anyone.
     */
    private boolean running = true;


    /**
     * The non-safe queue is built before jobConfig.init() runs, and both consumers and the safe
     * queue are built after it. Both queues come from the config's factory with sessionId and the
     * group name.
     */
    public JobManager(JobConfig jobConfig) {
        sessionId = System.nanoTime();
        nonSafeQueue = jobConfig.getQueueFactory().createNonSafeQueue(null, sessionId, jobConfig.getGroupName());
        nonSafeLatches = new ConcurrentHashMap<>();
        nonSafeTagMap = new ConcurrentHashMap<>();

        jobConfig.init();
        nonSafeConsumer = new NonSafeJobConsumer(jobConfig, nonSafeCallback);
        safeTags = new TagSet();
        safeQueue = jobConfig.getQueueFactory().createSafeQueue(null, sessionId, jobConfig.getGroupName());
        safeLatches = new ConcurrentHashMap<>();
        safeTagMap = new ConcurrentHashMap<>();
        safeConsumer = new SafeJobConsumer(jobConfig, safeCallback);

        timeExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {

                return new Thread(runnable, "JobManager-TimeExcutor");
            }
        });
        safeExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {

                return new Thread(runnable, "JobManager-SafeExcutor");
            }
        });
        this.resume();
    }


    /**
     * Does nothing if already running; otherwise it sets the flag and wakes the waiters on both
     * queues.
     */
    public void resume() {
        if (running) {
            return;
        }
        running = true;
        notifyNonSafe();
        notifySafe();
    }

    /**
     * Inserts on the calling thread, so the call blocks until the job's onAdded returns.
     */
    public long addJob(Job job) {
        return insertJob(job.getPriority(), job.getDelayInMs(), job);
    }

    /**
     * Inserts on the queue's executor thread, and the time the task waits in the executor is taken
     * off the delay. onAdded then runs on that executor thread.
     */
    protected void addJobInBackground(final int priority, final long delay, final BaseJob job, JobCallback callback) {
        final long start = System.nanoTime();
        if (JobLog.isEnabled()) {
            JobLog.debug("JobManager", "[addJobInBackground]:" + job);
        }
        if (QueueTypes.SAFE.equals(job.getQueueType())) {
            safeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // With a delay of 1000 ms and a start 300 ms later, the insert uses 700. After
                    // 1200 ms it would be -200, which Math.max turns into 0.
                    final long delayInMs = delay - ((System.nanoTime() - start) / 1000000L);
                    JobManager.this.insertJob(priority, Math.max(0, delayInMs), job);
                    JobLog.debug("JobManager", "add addJobInBackground NON_PERSISTENT_SAFE_QUEUE" + job.getJobName() + job.groupId);
                }
            });
        } else {
            timeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final long delayInMs = delay - ((System.nanoTime() - start) / 1000000L);
                    JobManager.this.insertJob(priority, Math.max(0, delayInMs), job);
                    JobLog.debug("JobManager", "add addJobInBackground non_persistent_queue" + job.getJobName() + job.groupId);

                }
            });
        }
    }

    /**
     * No id is returned; job.jobId is set only when the background insert runs.
     */
    public void addJobAsync(Job job) {
        addJobInBackground(job.getPriority(), job.getDelayInMs(), job, null);
    }


    /**
     * Each queue is counted under its own monitor, one after the other, so the total does not come
     * from a single moment.
     */
    public int totalCount() {
        int count;
        synchronized (nonSafeQueue) {
            count = nonSafeQueue.count();
        }
        synchronized (safeQueue) {
            count += safeQueue.count();
        }
        return count;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        s.append("sessionId:" + sessionId).append("\n")
                .append("running:" + running).append("\n")
                .append("uiThreadTid:" + uiThreadTid).append("\n")
                .append("count:" + totalCount()).append("\n\n");
        s.append("[jobTagMapForQueryStatus]:" + "\n");
        if (nonSafeTagMap != null) {
            for (String key : nonSafeTagMap.keySet()) {
                // An empty queue type is not SAFE, so it chooses the non-safe branch. getJobsByTag
                // also removes tags with no waiting jobs, so the dump trims the tag maps, and
                // ConcurrentHashMap key iteration allows that removal.
                List<BaseJob> baseJobs = getJobsByTag("", key);
                if (!baseJobs.isEmpty()) {
                    s.append("tag:").append(key).append("\n");
                    s.append(baseJobs).append("\n");
                }
            }
        }
        s.append("\n\n").append("[safeJobTagMapForQueryStatus]:" + "\n");
        if (safeTagMap != null) {
            for (String key : safeTagMap.keySet()) {
                List<BaseJob> baseJobs = getJobsByTag(QueueTypes.SAFE, key);
                if (!baseJobs.isEmpty()) {
                    s.append("tag:").append(key).append(" ");
                    s.append(baseJobs).append("\n");
                }
            }
        }
        s.append("\n\n").append(JobLog.logBuffer);
        return s.toString();
    }

    public JobStatus getJobStatus(String queueType, long id) {
        if (QueueTypes.SAFE.equals(queueType)) {
            // A job a consumer is running reports RUNNING before the queue is checked.
            if (safeConsumer.isJobRunning(id, false)) {
                return JobStatus.RUNNING;
            }
            JobHolder jobHolder;
            synchronized (safeQueue) {
                jobHolder = safeQueue.get(id);
            }
            // A job that is neither running nor in the queue is UNKNOWN.
            if (jobHolder == null || jobHolder == null) {
                return JobStatus.UNKNOWN;
            }

            boolean hasNetwork = this.isAllowed();
            if (jobHolder.requiresAllowed() && !hasNetwork) {
                return JobStatus.WAITING_NOT_READY;
            } else if (jobHolder.getDelayUntilNanos() > System.nanoTime()) {
                return JobStatus.WAITING_NOT_READY;
            } else {
                return JobStatus.WAITING_READY;
            }
        } else {
            if (nonSafeConsumer.isJobRunning(id, false)) {
                return JobStatus.RUNNING;
            }
            JobHolder jobHolder;
            synchronized (nonSafeQueue) {
                jobHolder = nonSafeQueue.get(id);
            }
            if (jobHolder == null || jobHolder == null) {
                return JobStatus.UNKNOWN;
            }

            boolean hasNetwork = this.isAllowed();
            if (jobHolder.requiresAllowed() && !hasNetwork) {
                return JobStatus.WAITING_NOT_READY;
            } else if (jobHolder.getDelayUntilNanos() > System.nanoTime()) {
                return JobStatus.WAITING_NOT_READY;
            } else {
                return JobStatus.WAITING_READY;
            }
        }
    }

    /**
     * Returns only the jobs still waiting in the queue for the tag; running jobs and ids no longer
     * in the queue are skipped. An empty tag gives an empty list.
     */
    public List<BaseJob> getJobsByTag(String queueType, String tag) {
        List<BaseJob> baseJobs = new ArrayList<BaseJob>();
        if (QueueTypes.SAFE.equals(queueType)) {
            if (!TextUtils.isEmpty(tag) && safeTagMap.containsKey(tag)) {
                List<Long> jobIds = safeTagMap.get(tag);
                if (jobIds == null) {
                    removeTagMapping(tag, queueType);
                    return baseJobs;
                }
                JobHolder jobHolder;
                Iterator<Long> i = jobIds.iterator();
                synchronized (safeQueue) {
                    while (i.hasNext()) {
                        long jobId = i.next();
                        // getJobStatus synchronizes on the same queue again, which Java monitors
                        // allow because they are reentrant.
                        JobStatus jobStatus = getJobStatus(queueType, jobId);
                        if (jobStatus == JobStatus.WAITING_NOT_READY || jobStatus == JobStatus.WAITING_READY) {
                            jobHolder = safeQueue.get(jobId);
                            if (jobHolder == null || jobHolder.getJob() == null) {
                                continue;
                            }
                            baseJobs.add(jobHolder.getJob());
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(tag) && nonSafeTagMap.containsKey(tag)) {
                List<Long> jobIds = nonSafeTagMap.get(tag);
                if (jobIds == null) {
                    removeTagMapping(tag, queueType);
                    return baseJobs;
                }
                JobHolder jobHolder;
                Iterator<Long> i = jobIds.iterator();
                synchronized (nonSafeQueue) {
                    while (i.hasNext()) {
                        long jobId = i.next();
                        JobStatus jobStatus = getJobStatus(QueueTypes.NON_SAFE, jobId);
                        if (jobStatus == JobStatus.WAITING_NOT_READY || jobStatus == JobStatus.WAITING_READY) {
                            jobHolder = nonSafeQueue.get(jobId);
                            if (jobHolder == null || jobHolder.getJob() == null) {
                                continue;
                            }
                            baseJobs.add(jobHolder.getJob());
                        }
                    }
                }
            }
        }

        // Removing a tag that now has no waiting jobs keeps old ids from piling up in the tag map.
        if (baseJobs.isEmpty()) {
            removeTagMapping(tag, queueType);
        }
        return baseJobs;
    }

    /**
     * Looks in the non-safe queue first, then the safe one; an id found in neither is ignored.
     */
    public void removeById(long id) {
        JobHolder jobHolder = nonSafeQueue.get(id);
        if (jobHolder != null) {
            removeJob(jobHolder);
        } else {
            jobHolder = safeQueue.get(id);
            if (jobHolder != null) {
                removeJob(jobHolder);
            }
        }
    }

    /**
     * Builds the safe queue over a StoreBuilder and the non-safe queue over a PersistentJobStore,
     * each made with the session id and group name.
     */
    public static class DefaultQueueFactory implements QueueFactory {

        public DefaultQueueFactory() {
            super();
            // This goes to the buffer with level "E" when debug logging is enabled.
            JobLog.errorFormat("DefaultQueueFactory inited");
        }

        @Override
        public JobQueue createSafeQueue(Context ctx, Long id, String name) {
            StoreBuilder builder = new StoreBuilder(id, name);
            return new StoreQueue(builder);
        }

        @Override
        public JobQueue createNonSafeQueue(Context ctx, Long id, String name) {
            JobStore store = new PersistentJobStore(id, name);
            return new StoreQueue(store);
        }

    }
}
