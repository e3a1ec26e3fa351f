/*
 * Creates the single SingleScheduler when the JVM first initializes this class.
 */
package ads.thread;

final class SingleSchedulerHolder {
    static final BaseScheduler instance;

    static {
        instance = new SingleScheduler();
    }
}
