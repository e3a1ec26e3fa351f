package task.queue;

/**
 * 开启一个线程，然后不断循环从一个task queue中获取任务并执行
 *
 * ALL tasks run on thread
 */
public class TaskQueueStarter {

    private TaskQueue2 queue = new TaskQueue2();

    /**
     * Thread.start() throws if called a second time on the same queue.
     */
    public void startQueue() {
        if (queue != null) {
            queue.start();
        }
    }

}
