/*
 * Runs a PollingTask loop with no time limit: after the same isReady check as the timed variant,
 * it checks isDone until it returns true or cancel clears the volatile running flag from another
 * thread.
 */
package app.task2;

public abstract class UntimedPollingTask<T> implements PollingTask<T> {
    private volatile boolean running;

    protected UntimedPollingTask() {
        this.running = true;
    }

    public void cancel() {
        running = false;
    }

    public long getTimeoutMillis() {
        // Passed to computeDelay in place of an elapsed time; subclasses may override it.
        return -1;
    }

    @Override
    public final void run() {
        T data = createItem();
        if (!isReady(data)) {
            if (!running) {
                onCancelled(data);
            } else {
                onComplete(data);
            }
            return;
        }

        while (running) {
            if (isDone(data)) {
                break;
            }

            if (!running) {
                break;
            }

            try {
                // Sleeps in 100 ms slices so a cancel is noticed within about 100 ms.
                long sleep = Math.max(computeDelay(getTimeoutMillis()), 0) / 100;
                for (int i = 0; running && i < sleep; i++) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        if (running) {
            onTimeout(data);
        } else {
            onCancelled(data);
        }
    }
}
