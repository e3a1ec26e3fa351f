/*
 * Handles the outcome of the shared error-code request. A non-null result goes to
 * SaveErrorCodeTask for storage, and then the result, or null on failure, goes to every callback
 * queued in ErrorCodeManager.pendingCallbacks.
 */
package app.errorcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.async.TaskDispatcher;
import app.error.ExceptionReporter;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoLoader;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class ErrorCodeRequestCallback implements IHttpCallback<ErrorCodeInfoReturn> {

    /**
     * TimestampSaveListener reads context and timestamp through this object once the save
     * finishes.
     */
    final Context context;
    final long timestamp;

    ErrorCodeRequestCallback(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(ErrorCodeInfoReturn errorCodeInfoReturn) {
        // A null parse result is handled like a network failure, so the waiting callbacks receive
        // null instead of never being called.
        if (errorCodeInfoReturn==null){
            onErrorResponse(null);
            return;
        }
        try {
            TaskDispatcher.submit(new SaveErrorCodeTask(errorCodeInfoReturn, new TimestampSaveListener(this)));
        } catch (Throwable e) {
            e.printStackTrace();
            ExceptionReporter.report(e,"ErrorCodeUpdate","ErrorCodeUpdate","1",null);
        }
        List<ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>> list;
        synchronized (ErrorCodeManager.pendingCallbacks) {
            // The queue is copied and cleared under the lock, and the listeners are called outside
            // it. A caller that arrives after the clear starts a new request instead of joining
            // this batch.
            list = new ArrayList<ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>>(ErrorCodeManager.pendingCallbacks);
            ErrorCodeManager.pendingCallbacks.clear();
        }
        for (ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn> listener : list) {
            listener.onLoaded(errorCodeInfoReturn);
        }
    }

    @Override
    public void onErrorResponse(HttpException e) {
        List<ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>> list;
        synchronized (ErrorCodeManager.pendingCallbacks) {
            list = new ArrayList<ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>>(ErrorCodeManager.pendingCallbacks);
            ErrorCodeManager.pendingCallbacks.clear();
        }
        for (ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn> listener : list) {
            listener.onLoaded(null);
        }
    }
}
