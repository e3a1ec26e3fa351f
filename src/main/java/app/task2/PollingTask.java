/*
 * Polling Runnable contract: build an item, check readiness once, then poll until done, cancelled
 * or timed out.
 */
package app.task2;

public interface PollingTask<T> extends Runnable {
    T createItem();

    /**
     * 首次判断，是否需要进行轮询
     */
    boolean isReady(T data);

    /**
     * 循环判断是否完成
     */
    boolean isDone(T data);

    /**
     * 计算延时，单位 ms
     */
    long computeDelay(long elapsedTime);

    void onComplete(T data);

    void onCancelled(T data);

    void onTimeout(T data);
}
