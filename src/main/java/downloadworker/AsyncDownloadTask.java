package downloadworker;

/**
 * The worker of one file download, run on a pool thread. It prepares the download once
 * (onPrepareTask), then calls onExecute every getProgressInterval milliseconds until it reports
 * the end, and finishes with onPostExecute. A failed preparation ends in onFailed. After stop the
 * run ends in onCancelled, also when stop was called from onPrepareTask.
 */
public abstract class AsyncDownloadTask<B> implements Runnable {

    private volatile boolean stopped;

    /** The object being downloaded; read once at the start of the run. */
    public abstract B getFileObject();

    /** @return true when the download started and should be polled */
    public abstract boolean onPrepareTask(B object);

    /** @return true when the download has ended (done or failed) */
    public abstract boolean onExecute(B object);

    public abstract void onPostExecute(B object);

    public abstract void onCancelled(B object);

    public abstract void onFailed(B object);

    /** Milliseconds until the next onExecute; currentTimeMillis is the time of asking. */
    public abstract long getProgressInterval(long currentTimeMillis);

    /** Ends the polling; the run then ends in onCancelled. */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Same as stop. */
    public void cancel() {
        stop();
    }

    /** True until stop. */
    public boolean isActive() {
        return !stopped;
    }

    /** Same as getFileObject. */
    public B getTaskData() {
        return getFileObject();
    }

    @Override
    public final void run() {
        B object = getFileObject();
        if (!onPrepareTask(object)) {
            if (stopped) {
                onCancelled(object);
            } else {
                onFailed(object);
            }
            return;
        }
        while (!stopped) {
            if (onExecute(object)) {
                break;
            }
            long interval = getProgressInterval(System.currentTimeMillis());
            // Sleeps in slices of at most 100 ms so that stop takes effect quickly.
            long end = System.currentTimeMillis() + Math.max(interval, 0);
            try {
                while (!stopped) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    Thread.sleep(Math.min(left, 100L));
                }
            } catch (InterruptedException e) {
                // A cancelled future interrupts the thread: treat it as stop.
                stopped = true;
                Thread.currentThread().interrupt();
            }
        }
        if (stopped) {
            onCancelled(object);
        } else {
            onPostExecute(object);
        }
    }
}
