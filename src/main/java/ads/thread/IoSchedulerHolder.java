/*
 * Creates the single IoScheduler when the JVM first initializes this class.
 */
package ads.thread;

final class IoSchedulerHolder {
    static final BaseScheduler instance;

    static {
        instance = new IoScheduler();
    }
}
