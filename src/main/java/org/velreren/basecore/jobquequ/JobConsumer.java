package org.velreren.basecore.jobquequ;

import android.os.Process;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker threads of one {@link JobManager} queue. wakeUp starts another worker while the
 * ready jobs outnumber the workers (by the config's load factor) and fewer than the maximum run.
 * Each worker asks the manager for a job, waiting up to the keep-alive time, runs it at the job's
 * thread priority and then has it removed; a worker that got nothing stops unless it is one of
 * the minimum.
 */
abstract class JobConsumer {

    /**
     * What a consumer asks of its queue's manager.
     */
    interface Callback {

        /** Puts a taken job back in the queue. */
        void reAddJob(JobHolder jobHolder);

        /** Drops a finished job and frees its tag. */
        void removeJob(JobHolder jobHolder);

        int countReadyJobs();

        /** The next job, waiting up to timeout; null when none came. */
        JobHolder waitForJob(int timeout, TimeUnit timeUnit);

        boolean isRunning();
    }

    private final String name;
    private final Callback callback;
    private final int minConsumers;
    private final int maxConsumers;
    private final int loadFactor;
    private final int keepAliveSeconds;
    private final AtomicInteger workerCount = new AtomicInteger();
    private final AtomicInteger threadNumber = new AtomicInteger();
    private final Set<Long> runningJobIds = new HashSet<>();

    JobConsumer(String name, JobConfig config, Callback callback) {
        this.name = name;
        this.callback = callback;
        this.minConsumers = config.getMinConsumerCount();
        this.maxConsumers = Math.max(1, config.getMaxConsumerCount());
        this.loadFactor = Math.max(1, config.getLoadFactor());
        this.keepAliveSeconds = Math.max(1, config.getKeepAliveSeconds());
    }

    /**
     * Starts a worker when the queue has more ready jobs than the running workers can take.
     */
    public void wakeUp() {
        if (!callback.isRunning()) {
            return;
        }
        synchronized (workerCount) {
            int workers = workerCount.get();
            if (workers >= maxConsumers) {
                return;
            }
            if (workers >= minConsumers && workers * loadFactor >= callback.countReadyJobs()) {
                return;
            }
            workerCount.incrementAndGet();
        }
        Thread thread = new Thread(new Worker(), name + "-" + threadNumber.incrementAndGet());
        thread.start();
    }

    /**
     * Whether a worker is running the job with this id now. persistent is not used: both queues
     * live in memory only.
     */
    public boolean isJobRunning(long id, boolean persistent) {
        synchronized (runningJobIds) {
            return runningJobIds.contains(id);
        }
    }

    private final class Worker implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    JobHolder holder = callback.isRunning()
                            ? callback.waitForJob(keepAliveSeconds, TimeUnit.SECONDS) : null;
                    if (holder == null) {
                        synchronized (workerCount) {
                            if (workerCount.get() > minConsumers || !callback.isRunning()) {
                                workerCount.decrementAndGet();
                                return;
                            }
                        }
                        continue;
                    }
                    runJob(holder);
                }
            } catch (RuntimeException e) {
                synchronized (workerCount) {
                    workerCount.decrementAndGet();
                }
                JobLog.error(e, "job consumer stopped");
            }
        }

        private void runJob(JobHolder holder) {
            BaseJob job = holder.getJob();
            synchronized (runningJobIds) {
                runningJobIds.add(holder.getId());
            }
            try {
                if (job != null) {
                    try {
                        Process.setThreadPriority(job.getThreadPriority());
                    } catch (RuntimeException e) {
                        JobLog.error(e, "could not set the thread priority %d", job.getThreadPriority());
                    }
                    JobLog.debugFormat("running job %s", job);
                    job.run();
                }
            } catch (RuntimeException e) {
                JobLog.error(e, "job %d failed", holder.getId());
            } finally {
                synchronized (runningJobIds) {
                    runningJobIds.remove(holder.getId());
                }
                callback.removeJob(holder);
            }
        }
    }
}
