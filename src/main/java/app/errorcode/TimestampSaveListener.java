/*
 * Saves the request's timestamp to shared preferences after the store reports a saved row.
 */
package app.errorcode;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.async.QueuedTask;

class TimestampSaveListener implements QueuedTask.ResultCallback {

    final ErrorCodeRequestCallback callback;

    TimestampSaveListener(ErrorCodeRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int state, Object result) {
        // A non-Long result, or the -1 that insertErrorCodeInfo returns on failure, leaves the
        // previously stored timestamp in place.
        if (result instanceof Long && ((Long) result).longValue() != -1L) {
            SharedPreferencesFactory.set(callback.context, "ERROR_CODES_LAST_TIMESTAMP", callback.timestamp);
        }
    }
}
