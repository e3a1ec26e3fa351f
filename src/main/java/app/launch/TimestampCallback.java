/*
 * Records the request's config timestamp after the error-code table has been saved.
 */
package app.launch;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.async.QueuedTask;

class TimestampCallback implements QueuedTask.ResultCallback {
    final ErrorCodeCallback callback;

    TimestampCallback(ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int msg, Object t) {
        // Only a Long result other than -1 counts as success; any other result leaves the stored
        // timestamp unchanged.
        if ((t instanceof Long) && ((Long) t).longValue() != -1) {
            SharedPreferencesFactory.set(this.callback.context, "ERROR_CODES_LAST_TIMESTAMP", this.callback.timestamp);
        }
    }
}
