/*
 * Keeps SingleScheduler's one permanent thread but uses a 2^7 = 128-task queue that discards its
 * oldest waiting task when full. super.configure() must run first, or its factory would replace
 * this one.
 */
package ads.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * player 任务调度器，用于适配 player 线程池配置
 */
final class PlayerScheduler extends SingleScheduler {

    PlayerScheduler() {
        super();
    }

    @Override
    public void configure() {
        super.configure();
        workQueue = new LinkedBlockingQueue<>((int) (Math.pow(2, 7)));
        threadFactory = new NamedThreadFactory("ssp_player scheduler", Thread.NORM_PRIORITY);
        rejectionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
    }
}
