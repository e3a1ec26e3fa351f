/*
 * Sizes an IO pool at min(cores, 4) core threads and a maximum of at least 10, e.g. 2 cores: 2 and
 * 10, 8 cores: 4 and 17.
 */
package ads.thread;

/**
 * IO 调度器，用于适配IO操作线程池配置
 */
final class IoScheduler extends BaseScheduler {

    @Override
    public void configure() {
        corePoolSize = Math.min(availableCores, 4);
        maxPoolSize = Math.max(availableCores * 2 + 1, 10);
        threadFactory = new NamedThreadFactory("io scheduler", Thread.NORM_PRIORITY);
    }
}
