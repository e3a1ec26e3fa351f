/*
 * Creates the single TrackingScheduler when the JVM first initializes this class.
 */
package ads.thread;

final class TrackingSchedulerHolder {

    static final BaseScheduler instance;

    static {
        instance = new TrackingScheduler();
    }
}
