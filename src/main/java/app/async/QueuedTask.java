/*
 * Base for one unit of background work: a subclass's execute fills resultCode and result. At most
 * one outcome reaches the callback, because notifyResult and cancel both clear it under the object
 * lock after calling it.
 */
package app.async;

public abstract class QueuedTask {
    private ResultCallback callback;

    protected int resultCode;

    protected Object result;

    public QueuedTask(ResultCallback callback) {
        this.callback = callback;
    }

    protected abstract void execute();

    public synchronized void notifyResult() {
        if (callback != null) {
            callback.onResult(resultCode, result);
            callback = null;
        }
    }

    public synchronized void cancel() {
        if (callback != null) {
            // Cancellation reports code -1 with a null result.
            callback.onResult(-1, null);
            callback = null;
        }
    }

    public void run() {
        execute();
    }

    public interface ResultCallback {
        void onResult(int resultCode, Object result);
    }
}
