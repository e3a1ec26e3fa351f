/*
 * Creates the single LogScheduler when the JVM first initializes this class.
 */
package ads.thread;

final class LogSchedulerHolder {
    static final BaseScheduler instance;

    static {
        instance = new LogScheduler();
    }
}
