/*
 * Gives error-code info to ErrorCodeInfoLoader. It reads the local store first and falls back to a
 * network request that is shared by every caller waiting at that moment. initErrorCodes installs a
 * loader that runs LoadErrorCodeTask on the dispatcher. If that task's result is not an
 * ErrorCodeInfoReturn, the loader calls requestErrorCodes, which queues the callback in
 * pendingCallbacks and sends only when the queue was empty. ErrorCodeRequestCallback later empties
 * that queue and answers every callback in it.
 */
package app.errorcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.async.QueuedTask;
import app.async.TaskDispatcher;
import app.launch.ConfigHolder;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoLoader;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;

public class ErrorCodeManager {


    // Callbacks waiting for the request in flight; the first one added starts the request.
    static List<ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>> pendingCallbacks=new ArrayList<>();


    public static void initErrorCodes(Context context){
        ErrorCodeInfoLoader.setLoader(new ErrorCodeInfoLoader.Loader() {
            @Override
            public void load(final ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn> listener) {
                // A null listener is dropped here, so neither a store read nor a request happens
                // for it.
                if (listener!=null){
                    TaskDispatcher.submit(new LoadErrorCodeTask(new QueuedTask.ResultCallback() {
                        @Override
                        public void onResult(int state, Object result) {
                            if (result instanceof ErrorCodeInfoReturn){
                                listener.onLoaded((ErrorCodeInfoReturn) result);
                            }else {
                                // A null or other non-ErrorCodeInfoReturn result, such as nothing
                                // stored yet, takes the network path. The configured time passed
                                // here is saved later, but only after the fetched info is stored.
                                requestErrorCodes(context, ConfigHolder.config.vConfigTime,listener);
                            }
                        }
                    }));
                }
            }
        });
    }

    public static void requestErrorCodes(final Context context, final long timestamp, final ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn> listener) {
        boolean send;
        synchronized (pendingCallbacks) {
            // send is decided before the add, so only the caller that finds the queue empty sends.
            // A null listener on an empty queue still sends but is not queued, so the queue stays
            // empty and the next caller sends again.
            send = pendingCallbacks.size() == 0;
            if (listener != null) {
                pendingCallbacks.add(listener);
            }
        }
        if (send) {
            String channelId = PlatformUtil.getChannelId(context);
            String url = "http://api.example/video/3.0/v_config?app_k=" + QyContext.getAppChannelKey() + "&app_v=13.1.1&platform_id=" + channelId + "&content=doc";
            url = CommonParams.appendCommonParams(context, url, 0);
            Request<ErrorCodeInfoReturn> request = new Request.Builder<ErrorCodeInfoReturn>().url(url).parser(new ErrorCodeParser()).disableAutoAddParams().build(ErrorCodeInfoReturn.class);
            // The callback carries context and timestamp for the later timestamp save, and it
            // empties pendingCallbacks on success and on failure alike.
            request.sendRequest(new ErrorCodeRequestCallback(context, timestamp));
        }
    }
}
