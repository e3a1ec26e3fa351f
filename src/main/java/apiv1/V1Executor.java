package apiv1;

import android.util.Log;

import com.velreren.video.iv.qys.pub.QysExecutor;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;
import ipc.IQYSContext;

import java.util.Locale;

import router.ServiceRouter;

/**
 * Executor of the "v1" route, the versioned form of the app's scheme that outside callers use
 * (intents to MainActivity or the voice receiver): iqiyi://com.velreren.video.iv/v1/app?command=x
 * &amp;param=... is run as iqiyi://com.velreren.video.iv/app?command=X&amp;param=...&amp;v1=1. The
 * command names are upper-cased as the executors declare them, and the v1=1 flag lets an executor
 * ask the user for the privacy agreement instead of refusing.
 */
public class V1Executor implements QysExecutor {

    private static final String TAG = "V1Executor";
    private static final String V1_PREFIX = "iqiyi://com.velreren.video.iv/v1/";
    private static final String ROUTE_PREFIX = "iqiyi://com.velreren.video.iv/";

    @Override
    public IQYSResponse executeSync(IQYSContext caller, IQYSRequest request) {
        IQYSRequest target = translate(request);
        if (target == null) {
            return notFound(request);
        }
        return ServiceRouter.getInstance().executeSyncSupport2(caller, target);
    }

    @Override
    public void executeAsync(IQYSContext caller, IQYSRequest request, Callback2 callback) {
        IQYSRequest target = translate(request);
        try {
            if (target == null) {
                if (callback != null) {
                    callback.onResponse(notFound(request));
                }
                return;
            }
            ServiceRouter.getInstance().sendWithCallback(caller, target, callback);
        } catch (Exception e) {
            Log.e(TAG, "executeAsync: ", e);
        }
    }

    /**
     * The request on the app's own route, or null when the payload names no route after /v1/ (or
     * names v1 again).
     */
    static IQYSRequest translate(IQYSRequest request) {
        String payload = request == null || request.payload == null ? null : request.payload.get();
        if (payload == null || !payload.startsWith(V1_PREFIX)) {
            return null;
        }
        String rest = payload.substring(V1_PREFIX.length());
        int queryIndex = rest.indexOf('?');
        String route = queryIndex >= 0 ? rest.substring(0, queryIndex) : rest;
        if (route.isEmpty() || route.equals("v1") || route.startsWith("v1/")) {
            return null;
        }
        StringBuilder builder = new StringBuilder(ROUTE_PREFIX).append(route).append('?');
        boolean hasFlag = false;
        if (queryIndex >= 0 && queryIndex < rest.length() - 1) {
            String[] items = rest.substring(queryIndex + 1).split("&");
            for (String item : items) {
                if (item.isEmpty()) {
                    continue;
                }
                if (item.startsWith("command=") || item.startsWith("targetCommand=")) {
                    int eq = item.indexOf('=');
                    item = item.substring(0, eq + 1) + item.substring(eq + 1).toUpperCase(Locale.ROOT);
                } else if (item.equals("v1=1")) {
                    hasFlag = true;
                }
                builder.append(item).append('&');
            }
        }
        if (!hasFlag) {
            builder.append("v1=1");
        } else {
            builder.setLength(builder.length() - 1);
        }
        return new IQYSRequest(new IQYSString(builder.toString()));
    }

    private static IQYSResponse notFound(IQYSRequest request) {
        IQYSResponse response = new IQYSResponse();
        response.status = -404;
        response.message = new IQYSString("The page is not found");
        response.originalRequest = request;
        return response;
    }
}
