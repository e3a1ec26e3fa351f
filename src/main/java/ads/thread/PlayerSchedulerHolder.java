/*
 * Creates the single PlayerScheduler when the JVM first initializes this class.
 */
package ads.thread;

final class PlayerSchedulerHolder {
    static final BaseScheduler instance;

    static {
        instance = new PlayerScheduler();
    }
}
