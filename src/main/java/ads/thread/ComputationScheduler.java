/*
 * Sizes a compute pool at min(cores, 4) core threads and three times that, capped at 30, as the
 * maximum (8 cores: 4 and 12); when saturated it discards the oldest queued task to admit the new
 * one.
 */
package ads.thread;

import java.util.concurrent.ThreadPoolExecutor;

final class ComputationScheduler extends BaseScheduler {

    @Override
    public void configure() {
        corePoolSize = Math.min(availableCores, 4);
        maxPoolSize = Math.min(corePoolSize * 3, 30);
        threadFactory = new NamedThreadFactory("computation scheduler", Thread.NORM_PRIORITY);
        rejectionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
    }
}
