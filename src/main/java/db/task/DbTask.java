/*
 * Base for one unit of database work: runTask calls execute, then onSuccess passes resultCode and
 * resultObject to the callback, or onFailure passes -1 and null.
 */
package db.task;

public abstract class DbTask {
    private Callback2 callback;
    protected int resultCode;
    protected Object resultObject;

    public DbTask(Callback2 cb) {
        this.callback = cb;
    }

    protected abstract void execute();

    public synchronized void onSuccess() {
        if (null != callback) {
            callback.onResult(resultCode, resultObject);
            // Dropping the callback means a result is delivered at most once across both methods.
            callback = null;
        }
    }

    public synchronized void onFailure() {
        if (null != callback) {
            callback.onResult(-1, null);
            callback = null;
        }
    }

    public void runTask() {
        execute();
    }

    public interface Callback2 {
        void onResult(int resultCode, Object resultObject);
    }
}
