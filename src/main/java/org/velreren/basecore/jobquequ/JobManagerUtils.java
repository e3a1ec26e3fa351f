package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's background work queue. Runnables and {@link Job}s run on a shared pool of worker
 * threads, higher priority first; work of one group runs one after another in the order posted;
 * delayed work waits on a timer first. Jobs can be cancelled by id until they start.
 *
 * <p>The one-letter methods are the short forms callers use; each says what it is.
 */
public final class JobManagerUtils {

    private static final int DEFAULT_PRIORITY = 1000;
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final Handler TIMER = new Handler(Looper.getMainLooper());
    private static final Map<Long, Job<?, ?>> PENDING_JOBS = new ConcurrentHashMap<>();
    private static final Map<String, SerialQueue> GROUPS = new ConcurrentHashMap<>();

    private static volatile ThreadPoolExecutor executor;

    private JobManagerUtils() {
    }

    /**
     * Starts the worker pool; posting work starts it too.
     */
    public static void init() {
        pool();
    }

    private static ThreadPoolExecutor pool() {
        ThreadPoolExecutor e = executor;
        if (e == null) {
            synchronized (JobManagerUtils.class) {
                e = executor;
                if (e == null) {
                    int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    final AtomicInteger count = new AtomicInteger();
                    e = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "JobManager-" + count.incrementAndGet());
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
                    e.allowCoreThreadTimeOut(true);
                    executor = e;
                }
            }
        }
        return e;
    }

    /**
     * Runs a runnable on a worker thread with the normal priority.
     */
    public static AsyncJob<Object, Object> postRunnable(Runnable runnable) {
        return postRunnable(runnable, null);
    }

    /**
     * Runs a runnable on a worker thread; the name is for logs. The returned job cancels it
     * while it has not started.
     */
    public static AsyncJob<Object, Object> postRunnable(final Runnable runnable, String name) {
        if (runnable == null) {
            return null;
        }
        AsyncJob<Object, Object> job = new AsyncJob<Object, Object>(Object.class) {
            @Override
            public Object onRun(Object... params) {
                runnable.run();
                return null;
            }
        };
        addJob(job);
        return job;
    }

    public static void addRunnable(Runnable runnable, String name) {
        postPriority(runnable, DEFAULT_PRIORITY, 0L, null, name);
    }

    /**
     * Runs runnables of one group one after another, in the order posted.
     */
    public static void postSerial(Runnable runnable, String groupId) {
        postPriority(runnable, DEFAULT_PRIORITY, 0L, groupId, groupId);
    }

    public static void postPriority(Runnable runnable, int priority, String name) {
        postPriority(runnable, priority, 0L, null, name);
    }

    /**
     * Runs a runnable after delayMs with the given priority; a non-empty groupId makes it wait for
     * the earlier work of that group.
     */
    public static void postPriority(final Runnable runnable, final int priority, long delayMs,
            final String groupId, final String name) {
        if (runnable == null) {
            return;
        }
        if (delayMs > 0) {
            TIMER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submit(runnable, priority, groupId);
                }
            }, delayMs);
        } else {
            submit(runnable, priority, groupId);
        }
    }

    public static void postDelay(Runnable runnable, long delayMs, String name) {
        postPriority(runnable, DEFAULT_PRIORITY, delayMs, null, name);
    }

    public static void postDelayed(Runnable runnable, long delayMs, String name) {
        postDelay(runnable, delayMs, name);
    }

    /**
     * Queues a job and returns its id.
     */
    public static long addJob(final Job<?, ?> job) {
        if (job == null) {
            return -1L;
        }
        final long id = job.getJobId();
        PENDING_JOBS.put(id, job);
        job.onAdded();
        postPriority(new Runnable() {
            @Override
            public void run() {
                PENDING_JOBS.remove(id);
                job.run();
            }
        }, job.getPriority(), job.getDelayMs(), job.getGroupId(), null);
        return id;
    }

    public static long postJob(Job<?, ?> job) {
        return addJob(job);
    }

    /**
     * Cancels a queued job that has not started; it gets onCancel.
     */
    public static void cancelJobById(long jobId) {
        Job<?, ?> job = PENDING_JOBS.remove(jobId);
        if (job != null) {
            job.cancel();
        }
    }

    /** Same as {@link #addJob(Job)}. */
    public static long a(Job<?, ?> job) {
        return addJob(job);
    }

    /** Same as {@link #addJob(Job)}. */
    public static long b(Job<?, ?> job) {
        return addJob(job);
    }

    /** Same as {@link #postPriority(Runnable, int, long, String, String)}. */
    public static void postRunnable(Runnable runnable, int priority, long delayMs, String groupId, String name) {
        postPriority(runnable, priority, delayMs, groupId, name);
    }

    /** Same as {@link #postPriority(Runnable, int, long, String, String)}. */
    public static void f(Runnable runnable, int priority, long delayMs, String groupId, String name) {
        postPriority(runnable, priority, delayMs, groupId, name);
    }

    /** Same as {@link #postDelay(Runnable, long, String)}. */
    public static void g(Runnable runnable, long delayMs, String name) {
        postDelay(runnable, delayMs, name);
    }

    /** Same as {@link #postPriority(Runnable, int, String)}. */
    public static void h(Runnable runnable, int priority, String name) {
        postPriority(runnable, priority, name);
    }

    /** Same as {@link #postRunnable(Runnable)}. */
    public static void i(Runnable runnable) {
        postPriority(runnable, DEFAULT_PRIORITY, 0L, null, null);
    }

    /** Same as {@link #postRunnable(Runnable, String)}. */
    public static void j(Runnable runnable, String name) {
        postPriority(runnable, DEFAULT_PRIORITY, 0L, null, name);
    }

    /** Same as {@link #postRunnable(Runnable, String)}. */
    public static void k(Runnable runnable, String name) {
        postPriority(runnable, DEFAULT_PRIORITY, 0L, null, name);
    }

    /** Same as {@link #cancelJobById(long)}. */
    public static void l(long jobId) {
        cancelJobById(jobId);
    }

    private static void submit(Runnable runnable, int priority, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            pool().execute(new Task(runnable, priority));
            return;
        }
        SerialQueue queue = GROUPS.get(groupId);
        if (queue == null) {
            SerialQueue created = new SerialQueue(priority);
            SerialQueue existing = ((ConcurrentHashMap<String, SerialQueue>) GROUPS).putIfAbsent(groupId, created);
            queue = existing != null ? existing : created;
        }
        queue.execute(runnable);
    }

    /**
     * Pool entry ordered by priority, then by the order posted.
     */
    private static final class Task implements Runnable, Comparable<Task> {
        final Runnable runnable;
        final int priority;
        final long sequence = SEQUENCE.incrementAndGet();

        Task(Runnable runnable, int priority) {
            this.runnable = runnable;
            this.priority = priority;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(sequence, other.sequence);
        }
    }

    /**
     * Hands the runnables of one group to the pool one at a time.
     */
    private static final class SerialQueue implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private final int priority;
        private Runnable active;

        SerialQueue(int priority) {
            this.priority = priority;
        }

        @Override
        public synchronized void execute(final Runnable runnable) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                pool().execute(new Task(active, priority));
            }
        }
    }
}
