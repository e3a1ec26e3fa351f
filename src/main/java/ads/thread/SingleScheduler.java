/*
 * Runs tasks one at a time on a single thread that never times out, so queued tasks execute in
 * submission order.
 */
package ads.thread;

class SingleScheduler extends BaseScheduler {

    @Override
    public void configure() {
        corePoolSize = 1;
        maxPoolSize = 1;
        keepAliveSeconds = 0L;
        threadFactory = new NamedThreadFactory("single scheduler", Thread.NORM_PRIORITY);
        allowCoreTimeout = false;
    }
}
