package org.velreren.basecore.jobquequ;

/**
 * How a {@link JobManager} is set up: the factory of its two queues, the group name the queues
 * are made with, and the worker threads of each queue's consumer (at least min, at most max, one
 * more whenever the ready jobs outnumber the running workers by loadFactor; an idle worker stops
 * after keepAliveSeconds).
 */
public class JobConfig {

    /**
     * Turns on {@link JobLog}'s output; read once when JobLog loads.
     */
    public static boolean DEBUG = false;

    private static final int DEFAULT_MIN_CONSUMERS = 0;
    private static final int DEFAULT_MAX_CONSUMERS = 3;
    private static final int DEFAULT_LOAD_FACTOR = 3;
    private static final int DEFAULT_KEEP_ALIVE_SECONDS = 15;

    private final String groupName;
    private QueueFactory queueFactory;
    private int minConsumerCount = DEFAULT_MIN_CONSUMERS;
    private int maxConsumerCount = DEFAULT_MAX_CONSUMERS;
    private int loadFactor = DEFAULT_LOAD_FACTOR;
    private int keepAliveSeconds = DEFAULT_KEEP_ALIVE_SECONDS;

    public JobConfig(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The queue factory; {@link JobManager.DefaultQueueFactory} when none was set.
     */
    public synchronized QueueFactory getQueueFactory() {
        if (queueFactory == null) {
            queueFactory = new JobManager.DefaultQueueFactory();
        }
        return queueFactory;
    }

    public JobConfig setQueueFactory(QueueFactory queueFactory) {
        this.queueFactory = queueFactory;
        return this;
    }

    public JobConfig setLoadFactor(int loadFactor) {
        this.loadFactor = loadFactor;
        return this;
    }

    public JobConfig setKeepAliveSeconds(int keepAliveSeconds) {
        this.keepAliveSeconds = keepAliveSeconds;
        return this;
    }

    /**
     * Puts the consumer settings in range before the consumers are made: at least one worker at
     * most, min not above max, a load factor and keep-alive of at least 1.
     */
    public void init() {
        if (maxConsumerCount < 1) {
            maxConsumerCount = 1;
        }
        if (minConsumerCount < 0) {
            minConsumerCount = 0;
        }
        if (minConsumerCount > maxConsumerCount) {
            minConsumerCount = maxConsumerCount;
        }
        if (loadFactor < 1) {
            loadFactor = 1;
        }
        if (keepAliveSeconds < 1) {
            keepAliveSeconds = 1;
        }
    }

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public int getKeepAliveSeconds() {
        return keepAliveSeconds;
    }
}
