/*
 * Creates the single ComputationScheduler when the JVM first initializes this class.
 */
package ads.thread;

/**
 * 提供全局唯一的调度器实例。
 */
final class ComputationSchedulerHolder {
    static final BaseScheduler instance;

    static {
        instance = new ComputationScheduler();
    }
}
