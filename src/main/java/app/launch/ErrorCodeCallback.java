/*
 * Receives the config response sent by AppLaunchPingback2.requestAppConfig. With a table it queues
 * SaveErrorCodeTask, whose result goes to TimestampCallback, then gives the table to every queued
 * callback; on an error each of them gets null. Either way the queue is emptied, so the next load
 * sends a new request.
 */
package app.launch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.concurrentInfo.ConcurrentInfoManager;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.async.TaskDispatcher;
import app.errorcode.SaveErrorCodeTask;
import app.error.ExceptionReporter;

class ErrorCodeCallback implements IHttpCallback<ErrorCodeInfoReturn> {
    final Context context;
    /**
     * The vConfigTime captured when the request was sent; TimestampCallback stores it once saving
     * succeeds.
     */
    final long timestamp;

    ErrorCodeCallback(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(ErrorCodeInfoReturn errorCodeInfo) {
        // A null body is answered as a network error is, so every waiter receives null.
        if (errorCodeInfo != null) {
            try {
                TaskDispatcher.submit(new SaveErrorCodeTask(errorCodeInfo, new TimestampCallback(this)));
            } catch (Throwable e) {
                e.printStackTrace();
                ExceptionReporter.report(e, "AppLaunchPingback", "AppLaunchPingback", "1", null);
            }
            List<ConcurrentInfoManager.Callback<ErrorCodeInfoReturn>> callbacks;
            // Copies and clears under the lock, then calls each callback outside it, so a load
            // started from a callback finds an empty queue and sends a new request.
            synchronized (AppLaunchPingback2.pendingCallbacks) {
                callbacks = new ArrayList<>(AppLaunchPingback2.pendingCallbacks);
                AppLaunchPingback2.pendingCallbacks.clear();
            }
            for (ConcurrentInfoManager.Callback<ErrorCodeInfoReturn> callback : callbacks) {
                callback.onResult(errorCodeInfo);
            }
        } else {
            onErrorResponse(null);
        }
    }

    @Override
    public void onErrorResponse(HttpException e) {
        List<ConcurrentInfoManager.Callback<ErrorCodeInfoReturn>> callbacks;
        synchronized (AppLaunchPingback2.pendingCallbacks) {
            callbacks = new ArrayList<>(AppLaunchPingback2.pendingCallbacks);
            AppLaunchPingback2.pendingCallbacks.clear();
        }
        for (ConcurrentInfoManager.Callback<ErrorCodeInfoReturn> callbackData : callbacks) {
            callbackData.onResult(null);
        }
    }
}
