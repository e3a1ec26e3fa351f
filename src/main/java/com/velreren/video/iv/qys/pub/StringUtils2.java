package com.velreren.video.iv.qys.pub;

import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ipc.Callback2;
import ipc.IQYSContext;

/**
 * Runs the command of a QYS request on an executor. The request's payload is a uri such as
 * iqiyi://com.velreren.video.iv/app?command=AI_SEARCH&amp;param=...; the executor's public method
 * named like the command is called with whichever of (IQYSContext, IQYSRequest, Callback2) it
 * declares, in that order. A method that returns an IQYSResponse answers with it; one that
 * takes the callback answers through it itself. CHECK_METHOD asks whether a command may run
 * outside the main process (@ProcessCallable on the method, or on the executor class).
 */
public class StringUtils2 {

    private static final String TAG = "QysDispatcher";

    /** No method matches the command. */
    static final int STATUS_NOT_FOUND = 404;
    /** The method threw. */
    static final int STATUS_FAILED = 500;
    static final int STATUS_OK = 200;

    private final Object target;

    public StringUtils2(Object target) {
        this.target = target;
    }

    public IQYSResponse executeSync(IQYSContext caller, IQYSRequest request) {
        String command = commandOf(request);
        Method method = findMethod(command);
        if (method == null) {
            return response(request, STATUS_NOT_FOUND, "no command " + command);
        }
        try {
            Object result = invoke(method, caller, request, null);
            if (result instanceof IQYSResponse) {
                return (IQYSResponse) result;
            }
            return response(request, STATUS_OK, "");
        } catch (Exception e) {
            Log.w(TAG, "executeSync " + command, e);
            return response(request, STATUS_FAILED, String.valueOf(e.getMessage()));
        }
    }

    public void executeAsync(IQYSContext caller, IQYSRequest request, Callback2 callback) {
        String command = commandOf(request);
        Method method = findMethod(command);
        if (method == null) {
            answer(callback, response(request, STATUS_NOT_FOUND, "no command " + command));
            return;
        }
        Object result;
        try {
            result = invoke(method, caller, request, callback);
        } catch (Exception e) {
            Log.w(TAG, "executeAsync " + command, e);
            answer(callback, response(request, STATUS_FAILED, String.valueOf(e.getMessage())));
            return;
        }
        // A method that does not take the callback is answered here.
        if (!takesCallback(method)) {
            answer(callback, result instanceof IQYSResponse
                    ? (IQYSResponse) result : response(request, STATUS_OK, ""));
        }
    }

    /**
     * Sends the answer to the caller's callback; a caller process that has gone away is logged.
     */
    private static void answer(Callback2 callback, IQYSResponse response) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResponse(response);
        } catch (RemoteException e) {
            Log.w(TAG, "caller gone", e);
        }
    }

    /**
     * Answers status 200 with {"iqysProcessCallable": true|false} in displayId for the request's
     * targetCommand; 404 when there is no such method.
     */
    public IQYSResponse check(IQYSRequest request) {
        String payload = payloadOf(request);
        String targetCommand = payload == null ? null : Uri.parse(payload).getQueryParameter("targetCommand");
        Method method = findMethod(targetCommand);
        if (method == null) {
            return response(request, STATUS_NOT_FOUND, "no command " + targetCommand);
        }
        ProcessCallable callable = method.getAnnotation(ProcessCallable.class);
        if (callable == null) {
            callable = target.getClass().getAnnotation(ProcessCallable.class);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("iqysProcessCallable", callable != null && callable.iqysProcessCallable());
        } catch (JSONException e) {
            // a boolean always fits
        }
        IQYSResponse response = response(request, STATUS_OK, "");
        response.displayId = new IQYSString(json.toString());
        return response;
    }

    private Method findMethod(String command) {
        if (command == null || command.isEmpty() || target == null) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(command)) {
                return method;
            }
        }
        return null;
    }

    private static boolean takesCallback(Method method) {
        for (Class<?> type : method.getParameterTypes()) {
            if (Callback2.class.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    private Object invoke(Method method, IQYSContext caller, IQYSRequest request, Callback2 callback)
            throws IllegalAccessException, InvocationTargetException {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (IQYSContext.class.isAssignableFrom(types[i])) {
                args[i] = caller;
            } else if (IQYSRequest.class.isAssignableFrom(types[i])) {
                args[i] = request;
            } else if (Callback2.class.isAssignableFrom(types[i])) {
                args[i] = callback;
            }
        }
        return method.invoke(target, args);
    }

    private static String payloadOf(IQYSRequest request) {
        return request == null || request.payload == null ? null : request.payload.get();
    }

    private static String commandOf(IQYSRequest request) {
        String payload = payloadOf(request);
        if (payload == null) {
            return null;
        }
        try {
            return Uri.parse(payload).getQueryParameter("command");
        } catch (Exception e) {
            return null;
        }
    }

    private static IQYSResponse response(IQYSRequest request, int status, String message) {
        IQYSResponse response = new IQYSResponse();
        response.status = status;
        response.message = new IQYSString(message == null ? "" : message);
        response.request = request;
        response.originalRequest = request;
        return response;
    }
}
