/*
 * Sizes the tracking pool like the IO pool, with min(cores, 4) core threads and a maximum of at
 * least 10, and runs its threads at MAX_PRIORITY.
 */
package ads.thread;

final class TrackingScheduler extends BaseScheduler {

    @Override
    public void configure() {
        corePoolSize = Math.min(availableCores, 4);
        maxPoolSize = Math.max(availableCores * 2 + 1, 10);
        threadFactory = new NamedThreadFactory("tracking scheduler", Thread.MAX_PRIORITY);
    }
}
