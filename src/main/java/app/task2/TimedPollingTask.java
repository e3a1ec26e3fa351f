/*
 * Runs a PollingTask loop bounded by a time budget. run builds the item, and if isReady rejects
 * it, finishes at once through onCancelled or onComplete depending on the running flag. Otherwise
 * it checks isDone, sleeping computeDelay between checks, until the budget passes or cancel clears
 * the volatile flag from another thread.
 */
package app.task2;

public abstract class TimedPollingTask<T> implements PollingTask<T> {
    private long periodMillis;
    private long elapsedMillis;
    private volatile boolean running;

    protected TimedPollingTask(long periodMillis) {
        this.periodMillis = Math.max(periodMillis, 1);
        this.elapsedMillis = 0;
        running = true;
    }

    public void cancel() {
        running = false;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public boolean isRunning() {
        return running;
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

        long start = System.currentTimeMillis();
        while (running && elapsedMillis <= periodMillis) {
            if (isDone(data)) {
                break;
            }

            if (!running) {
                break;
            }

            try {
                // Sleeps in 100 ms slices so cancel takes effect within about 100 ms; the delay is
                // truncated, e.g. 250 gives 2 slices, and anything under 100 gives no sleep.
                long sleep = Math.max(computeDelay(getElapsedMillis()), 0) / 100;
                for (int i = 0; running && i < sleep; i++) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            elapsedMillis = System.currentTimeMillis() - start;
        }

        if (running) {
            onTimeout(data);
        } else {
            onCancelled(data);
        }
    }
}
