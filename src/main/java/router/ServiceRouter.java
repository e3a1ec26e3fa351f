/*
 * Routes string requests to executors keyed by a URI-style prefix, acting as the implementation of
 * the IQYSService stub. The part of a payload before '?' picks an executor by exact key, then from
 * the cache, then through a longest-prefix search whose hits are cached. In a non-main process,
 * sendRequest and sendWithCallback forward to the main process's service when one is returned.
 * Otherwise they run the request locally only if the CHECK_METHOD probe in checkMethod approves,
 * and else report -500. Asynchronous replies pass through ResponseWrapper, which fills in the
 * original request and logs each response.
 */
package router;

import android.content.Intent;
import android.util.Log;

import account.AccountExecutor;
import apiv1.V1Executor;

import com.velreren.video.iv.qys.pub.QysExecutor;
import com.velreren.video.qsrreceiver.IQYSTransmitManager;
import com.velreren.video.qsrreceiver.executors.app.AppExecutor;
import com.velreren.video.qsrreceiver.executors.raphael.RaphaelExecutor;
import com.velreren.video.qsrreceiver.executors.voice.VoiceExecutor;
import com.velreren.video.qsrreceiver.executors.widget.WidgetExecutor;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;
import com.velreren.video.qys.IQYSStringWrapper;

import android.os.RemoteException;

import ipc.Callback2;
import ipc.IQYSContext;
import ipc.IQYSService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import playback.MediaSessionExecutor;
import playback.PlayerExecutor;

/**
 * Service父类对象
 */
public class ServiceRouter extends IQYSService.Stub2 {

    /**
     * Exact executor keys. Only the constructor writes this map, so later lookups only read it.
     */
    private final HashMap<CharSequence, QysExecutor> handlers = new HashMap<>();
    /**
     * Remembers prefix-search hits by full key. It is a concurrent map because findHandler writes
     * to it after construction. Misses are never stored, so an unknown key repeats the search on
     * every call.
     */
    private final Map<CharSequence, QysExecutor> handlerCache = new ConcurrentHashMap<>();

    /**
     * One AppExecutor object is registered under two keys and is also passed to WidgetExecutor, so
     * all three paths reach the same instance.
     */
    private ServiceRouter() {
        AppExecutor appExecutor = new AppExecutor();
        handlers.put("iqiyi://com.velreren.video.iv/player", new PlayerExecutor());
        handlers.put("iqiyi://com.velreren.video.iv/app", appExecutor);
        // the home login guide's link (popup.BasePopupController.jumpUrl) names the app page
        // under the app's web scheme and host
        handlers.put("sampletv://iv.sampletv.example/app", appExecutor);
        handlers.put("iqiyi://com.velreren.video.iv/voice", new VoiceExecutor());
        handlers.put("iqiyi://com.velreren.video.iv/raphael", new RaphaelExecutor());
        handlers.put("iqiyi://com.velreren.video.iv/account", new AccountExecutor());
        handlers.put("iqiyi://com.velreren.video.iv/widget", new WidgetExecutor(appExecutor));
        handlers.put("iqiyi://com.velreren.video.iv/v1", new V1Executor());
        handlers.put("iqiyi://com.velreren.video.iv/mediasession", new MediaSessionExecutor());
    }

    /**
     * Holder's static initializer runs on the first call, so the instance is built lazily and only
     * once, under the JVM's class-initialization locking.
     */
    public static ServiceRouter getInstance() {
        return Holder.instance;
    }

    /**
     * Asks the target executor, in this process, whether a command may run here. isAsync is sent
     * as "1" or "0". Returns true only for a 200 reply whose displayId JSON has
     * iqysProcessCallable true.
     */
    private boolean checkMethod(IQYSRequest iqysRequest, boolean isAsync) {
        try {
            String[] split = iqysRequest.payload.get().split("&");
            for (String params : split) {
                if (params.contains("command=")){
                    // Takes everything from "command=" to the end of this parameter, for example
                    // "command=PLAY".
                    String command = params.substring(params.indexOf("command="));
                    String[] split1 = command.split("=");
                    // An empty value splits into one part and is skipped. A value that itself
                    // contains '=' splits into more parts and is skipped too.
                    if (split1.length == 2) {
                        // replace swaps every occurrence, so "h/app?command=PLAY&id=1" becomes
                        // "h/app?command=CHECK_METHOD&targetCommand=PLAY&isAsync=1&id=1".
                        String newRequest = iqysRequest.payload.get().replace(command, "command=CHECK_METHOD&targetCommand=" + split1[1] + "&isAsync=" + (isAsync ? "1" : "0"));
                        IQYSResponse checkResponse = executeSyncSupport2(null, new IQYSRequest(newRequest));
                        // A non-200 or null probe reply does not end the loop, so later command
                        // parameters are still tried.
                        if (checkResponse != null && checkResponse.status == 200) {
                            return new JSONObject(checkResponse.displayId.get()).optBoolean("iqysProcessCallable");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing payload or a displayId that is not JSON, leaves the
            // result false.
            Log.e("IQYSService", "checkMethod: ", e);
        }
        return false;
    }

    @Override
    public IQYSResponse getResponse(IQYSRequest iqysRequest) throws RemoteException {
        // Uses the same routing as sendRequest, with no context.
        return sendRequest(null, iqysRequest);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public IQYSResponse sendRequest(IQYSContext iqysContext, IQYSRequest iqysRequest) throws RemoteException {
        // Only a non-main process forwards; the main process always executes locally.
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            // This first lookup passes false. The lookup passing true is tried only after
            // checkMethod refuses the local path.
            IQYSService mainIqysService = IQYSTransmitManager.INSTANCE.getMainIqysService(false);
            if (mainIqysService != null) {
                return mainIqysService.sendRequest(iqysContext, iqysRequest);
            } else if (checkMethod(iqysRequest,true)) {
                // Runs here only because the executor's probe allowed it outside the main process.
                return executeSyncSupport2(iqysContext, iqysRequest);
            } else {
                mainIqysService = IQYSTransmitManager.INSTANCE.getMainIqysService(true);
                if (mainIqysService != null) {
                    return mainIqysService.sendRequest(iqysContext, iqysRequest);
                } else {
                    // A -500 status tells the caller that no main-process service was obtained.
                    IQYSResponse response = new IQYSResponse();
                    response.status = -500;
                    response.message = new IQYSString("启动宿主失败");
                    return response;
                }
            }
        }
        return executeSyncSupport2(iqysContext, iqysRequest);
    }

    @Override
    public void setListener(IQYSService iqysService) {
    }

    @Override
    public void registerCallback(IQYSRequest iqysRequest, Callback2 iqysCallback) throws RemoteException {
        // Routed exactly like sendWithCallback, without a context.
        sendWithCallback(null, iqysRequest, iqysCallback);
    }

    @Override
    public void startIntent(Intent intent) {

    }

    /**
     * Synchronous dispatch. The payload before the first '?' is the key, so "h/app?command=X"
     * gives "h/app". A '?' at index 0 or no '?' keeps the whole payload as the key.
     */
    public IQYSResponse executeSyncSupport2(IQYSContext iqysContext, IQYSRequest iqysRequest) {
        Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeSyncSupport() called with: iqysRequest = [" + iqysRequest.payload.get() + "]");
        IQYSResponse response;
        String payload = iqysRequest.payload.get();
        int index = payload.indexOf("?");
        String executorType;
        if (index > 0) {
            executorType = payload.substring(0, index);
        } else {
            executorType = payload;
        }
        QysExecutor executor = findHandler(executorType);
        // An unknown key gets a -404 response that still carries the request, so logResponse can
        // print it.
        if (executor == null) {
            response = new IQYSResponse();
            response.status = -404;
            response.message = new IQYSString("The page is not found[page=" + executorType + "]");
            response.originalRequest = iqysRequest;
            logResponse(response);
            return response;
        }
        recordRequest(payload);
        // Executors must return a non-null response, since its originalRequest is read next.
        response = executor.executeSync(iqysContext, iqysRequest);
        // An executor may set originalRequest itself; only a missing one is filled in.
        if (response.originalRequest == null) {
            response.originalRequest = iqysRequest;
        }
        logResponse(response);
        return response;
    }

    /**
     * Asynchronous counterpart. The caller's callback is wrapped first, so both the -404 path and
     * the executor's own reply pass through ResponseWrapper.
     */
    private void executeAsyncSupport2(IQYSContext iqysContext, IQYSRequest iqysRequest, final Callback2 iqysCallback) {
        Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsyncSupport() called with: iqysRequest = ["
                + iqysRequest.payload.get() + "], iqysCallback = [" + iqysCallback + "]");
        Callback2 wrapper = new ResponseWrapper(iqysCallback, iqysRequest);
        String payload = iqysRequest.payload.get();
        int index = payload.indexOf("?");
        String executorType;
        if (index > 0) {
            executorType = payload.substring(0, index);
        } else {
            executorType = payload;
        }
        Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync: i2=" + index + ",key=" + executorType);
        QysExecutor executor = findHandler(executorType);
        IQYSResponse response;
        if (executor == null) {
            response = new IQYSResponse();
            response.status = -404;
            response.message = new IQYSString("暂不支持该指令");
            // The -404 goes to the callback through the wrapper instead of being returned.
            Callback2.send(wrapper, response);
        } else {
            recordRequest(payload);
            executor.executeAsync(iqysContext, iqysRequest, wrapper);
        }
    }

    /**
     * 查询执行器逻辑
     *
     * @param type 执行类型
     * @return 执行器
     */
    private QysExecutor findHandler(String type) {
        // Lookup order is exact key, then cached prefix hit, then the prefix search with its '/'
        // scan starting at index 8.
        QysExecutor executor = handlers.get(type);
        if (executor == null) {
            executor = handlerCache.get(type);
        }
        if (executor == null) {
            executor = findHandlerRecursive(type, 8);
            if (executor != null) {
                handlerCache.put(type, executor);
            }
        }
        return executor;
    }

    // Tries the longest path prefix first, then falls back to shorter ones.
    private QysExecutor findHandlerRecursive(String path, int offset) {
        QysExecutor executor = null;
        int nextSeparatorIndex = path.indexOf('/', offset);
        // A '/' exactly at offset (an empty segment) or as the last character stops deeper
        // recursion.
        if (nextSeparatorIndex > offset && nextSeparatorIndex < path.length() - 1) {
            executor = findHandlerRecursive(path, nextSeparatorIndex + 1);
        }
        if (executor == null) {
            // With no further '/', the whole path is used as the key.
            String key = nextSeparatorIndex >= 0 ? path.substring(0, nextSeparatorIndex) : path;
            executor = handlers.get(key);
        }
        return executor;
    }

    /**
     * A null message, result, request or payload prints as "null". Each text part is cut to 1024
     * characters so large payloads do not flood the log.
     */
    private static void logResponse(IQYSResponse response) {
        String msg = response.message == null ? null : response.message.get();
        String result = response.displayId == null ? null : response.displayId.get();
        IQYSRequest request = response.originalRequest;
        IQYSStringWrapper wrapper = request == null ? null : request.payload;
        Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] " + "logResponse: code=" + response.status +
                ", msg=" + truncate(msg) + ",result" + truncate(result) + ",request=" + safeString(wrapper));
    }

    private static String safeString(IQYSStringWrapper wrapper) {
        return wrapper == null ? "null" : truncate(wrapper.get());
    }

    /**
     * A 1500-character value keeps its first 1024 characters; values of 1024 or fewer pass
     * unchanged.
     */
    private static String truncate(String value) {
        if (value == null) {
            return "null";
        }
        int maxLength = 1024;
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength);
    }

    private void recordRequest(String payload) {

    }

    @Override
    public void sendWithCallback(IQYSContext iqysContext, IQYSRequest iqysRequest, Callback2 iqysCallback) {
        // Follows the same decision order as sendRequest, but delivers through the callback
        // instead of returning.
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            IQYSService mainIqysService = IQYSTransmitManager.INSTANCE.getMainIqysService(false);
            if (mainIqysService != null) {
                String payload = iqysRequest == null ? null : iqysRequest.payload == null ? null : iqysRequest.payload.get();
                // Observer registrations are run by this process's own executor even though the
                // main-process service is available; every other command is forwarded.
                if (payload != null && payload.contains("command=REGISTER_OBSERVER")) {
                    Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync2: REGISTER_OBSERVER support in little service, iqysRequest = [" + iqysRequest.payload.get() + "]"
                            + ", iqysCallback = [" + iqysCallback + "]");
                    executeAsyncSupport2(iqysContext, iqysRequest, iqysCallback);
                } else {
                    Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync2: change to main process, iqysRequest = [" + iqysRequest.payload.get() + "]" +
                            ", iqysCallback = [" + iqysCallback + "]");
                    mainIqysService.sendWithCallback(iqysContext, iqysRequest, iqysCallback);
                }
            } else if (checkMethod(iqysRequest,true)) {
                Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync2: support in little service, iqysRequest = [" + iqysRequest.payload.get() + "]" + ", iqysCallback = [" + iqysCallback + "]");
                executeAsyncSupport2(iqysContext, iqysRequest, iqysCallback);
            } else {
                mainIqysService = IQYSTransmitManager.INSTANCE.getMainIqysService(true);
                if (mainIqysService != null) {
                    Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync2: launched and change to main , iqysRequest = [" + iqysRequest.payload.get() + "]"
                            + ", iqysCallback = [" + iqysCallback + "]");
                    mainIqysService.sendWithCallback(iqysContext, iqysRequest, iqysCallback);
                } else {
                    Log.i("IQYSService", "[oem][202605091502][s_branch-master][a_branch-HEAD] executeAsync2: do not launched main , iqysRequest = [" + iqysRequest.payload.get() + "]"
                            + ", iqysCallback = [" + iqysCallback + "]");
                    // With no callback, the -500 failure is not delivered anywhere.
                    if (iqysCallback != null) {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -500;
                        response.message = new IQYSString("启动宿主失败");
                        Callback2.send(iqysCallback, response);
                    }
                }
            }
        } else {
            // The main process always handles the request locally.
            executeAsyncSupport2(iqysContext, iqysRequest, iqysCallback);
        }
    }

    /**
     * Holder's initializer constructs the single ServiceRouter when getInstance first touches it.
     */
    private static class Holder {

        public static final ServiceRouter instance = new ServiceRouter();
    }

    /**
     * Decorates the caller's callback. It fills in a missing originalRequest, forwards to a
     * non-null callback, and logs each response in finally, even when forwarding throws.
     */
    private static class ResponseWrapper extends Callback2.AbstractResponseListener {

        private final Callback2 callback;

        private final IQYSRequest request;

        private ResponseWrapper(Callback2 callback, IQYSRequest request) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void onResponse(IQYSResponse iqysResponse) throws RemoteException {
            try {
                if (iqysResponse.originalRequest == null) {
                    iqysResponse.originalRequest = request;
                }
                if (callback != null) {
                    callback.onResponse(iqysResponse);
                }
            } catch (Exception e) {
                Log.e("IQYSService", "onResponse: ", e);
                // Rethrows after logging, so whoever invoked onResponse still sees the failure.
                throw e;
            } finally {
                logResponse(iqysResponse);
            }
        }
    }
}
