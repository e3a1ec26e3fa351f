/*
 * Runs log tasks on one thread that exits after 30 idle seconds and is recreated on the next
 * submission.
 */
package ads.thread;

class LogScheduler extends BaseScheduler {

    @Override
    public void configure() {
        corePoolSize = 1;
        maxPoolSize = 1;
        keepAliveSeconds = 30L;
        threadFactory = new NamedThreadFactory("log scheduler", Thread.NORM_PRIORITY);
        allowCoreTimeout = true;
    }
}
