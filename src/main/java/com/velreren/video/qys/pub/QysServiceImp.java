/*
 * Launches activities for the service and relays string requests to the service router.
 * startActivity picks one of three routes: car modes go straight to RalroVexService; with no
 * resumed activity and a valid IPC context whose response has status 200, startActivity0 first
 * asks that context to start the main launch activity and waits up to 800 ms for a reply;
 * otherwise, and after that reply or timeout, startActivity1 starts the intent from the top
 * activity or the app context. execute wraps a payload in an IQYSRequest and passes the response
 * fields to the callback.
 */
package com.velreren.video.qys.pub;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.locator.ServiceManager;
import app.startup.DeviceFeatures;
import app.core.compat.ActivityStartHook;
import ralrovex.service.RalroVexService;
import com.galrivan.iv.ivbase.util.DisplayContextUtils;
import com.galrivan.iv.ivbase.util.transition.TransitionCache;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.velreren.video.iv.qys.pub.QysService;
import com.velreren.video.qsrreceiver.IQYSMainLaunchActivity;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;
import ipc.IQYSContext;
import router.ServiceRouter;

import java.util.List;

import org.velreren.context.QyContext;

@Keep
public class QysServiceImp implements QysService {
    private static final String TAG = "QysServiceImp";

    /**
     * Passes a null IPC context, so the IPC launch path is never taken and the intent goes to
     * startActivity1 unless a car mode applies.
     */
    public void startActivity(Intent intent, Bundle bundle) {
        startActivity(null, intent, bundle);
    }

    @Override
    public void startActivity(IQYSContext ipcContext, final Intent intent, final Bundle bundle) {
        // Car modes skip all foreground checks, and the bundle is not passed on to RalroVexService.
        if (DeviceFeatures.isCarMode() || DeviceFeatures.isCarDisplayMode()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RalroVexService.getInstance().startActivity(intent, null, DisplayContextUtils.getDisplayMode());
            return;
        }

        // Only activities whose status is RESUME are kept, and only the first entry is checked
        // below, so a list whose first entry has no activity counts as no foreground.
        List<ActivityInfo> resumedActivities = ServiceManager.getService(ActivityManagerService.class)
                .getActivityInfoList(new ActivityManagerService.Filter() {
                    @Override
                    public boolean accept(ActivityInfo info) {
                        return info.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
                    }
                });
        // 无前台活动时才解析请求
        if (resumedActivities.isEmpty() || resumedActivities.get(0).getActivity() == null) {
            // displayId stays null unless the response carries a non-empty id; valid stays false
            // unless the response status is exactly 200 and the context is valid, so any failure
            // falls through to startActivity1.
            Integer displayId = null;
            boolean valid = false;
            try {
                IQYSResponse response = null;
                if (ipcContext != null && ipcContext.isValid()) {
                    response = ipcContext.getResponse();
                }
                try {
                    if (response != null && response.status == 200) {
                        if (response.displayId != null && !TextUtils.isEmpty(response.displayId.get())) {
                            // For example a display id of "1" becomes 1; a non-numeric string
                            // throws NumberFormatException, caught below, which leaves valid false
                            // so the plain launch is used.
                            displayId = Integer.parseInt(response.displayId.get());
                        }
                        valid = ipcContext.isValid();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "startActivity: ", e);
                }
            } catch (Throwable e) {
                Log.e(TAG, "startActivity: 0", e);
            }
            if (valid) {
                try {
                    // A RemoteException from startService is swallowed and control drops to
                    // startActivity1.
                    startActivity0(ipcContext, intent, bundle, displayId);
                    return;
                } catch (RemoteException e) {
                }
            }
        }
        startActivity1(intent, bundle);
    }

    private static void startActivity0(IQYSContext ipcContext, final Intent intent, final Bundle bundle, Integer displayId) throws RemoteException {
        // 先启动主界面，收到回复或超时后再启动目标 activity
        Log.i(TAG, "startActivity0: launch app first, displayId=" + displayId);
        // intent1 targets IQYSMainLaunchActivity with NEW_TASK and is sent through the IPC
        // context, not started directly.
        Intent intent1 = new Intent();
        intent1.setComponent(new ComponentName(QyContext.getAppContext(), IQYSMainLaunchActivity.class));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Merges the IPC reply and an 800 ms timer into one outcome: both arrive as messages on a
        // main-looper handler, and hasResult lets only the first act, so the target intent starts
        // once, whichever comes first.
        abstract class Launcher extends Callback2.AbstractResponseListener {
            private boolean hasResult = false;
            private final String tag = "Launcher@" + Integer.toHexString(hashCode());
            private final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Any message after the first outcome, such as a reply arriving after the
                    // timeout, is ignored.
                    if (hasResult) {
                        Log.i(tag, "handleMessage: hasResult=true");
                        return;
                    }
                    switch (msg.what) {
                        case 100: {
                            Log.i(tag, "handleMessage: timeout");
                            hasResult = true;
                            onTimeout();
                            break;
                        }
                        case 200: {
                            Log.i(tag, "handleMessage: onResult");
                            hasResult = true;
                            onResult((IQYSResponse) msg.obj);
                            break;
                        }
                    }
                }
            };

            public void start() {
                Log.i(tag, "start: ");
                // Clears earlier messages so a restart gets a fresh 800 ms window; message 100 is
                // the timeout and 200 a delivered reply.
                handler.removeMessages(100);
                handler.removeMessages(200);
                handler.sendEmptyMessageDelayed(100, 800);
            }

            @Override
            public final IBinder asBinder() {
                return super.asBinder();
            }

            @Override
            public void onResponse(IQYSResponse response) {
                // Cancels the pending timeout and posts the response as message 200, so onResult
                // runs on the main looper like onTimeout.
                handler.removeMessages(100);
                handler.sendMessage(Message.obtain(handler, 200, response));
            }

            protected abstract void onResult(IQYSResponse response);

            protected abstract void onTimeout();
        }

        // Both outcomes start the target intent the same way; only the reply's arrival matters,
        // not its contents.
        Launcher launcher = new Launcher() {
            @Override
            protected void onResult(IQYSResponse response) {
                Log.i(TAG, "startActivity0 onResult: ");
                startActivity1(intent, bundle);
            }

            @Override
            protected void onTimeout() {
                Log.i(TAG, "startActivity0 timeout: ");
                startActivity1(intent, bundle);
            }
        };
        // The timer is armed before the launch request goes out, so a reply never arrives before
        // its timeout is scheduled.
        launcher.start();
        Bundle cb = new Bundle();
        // The launcher's binder travels in the intent extras under the key callback for the
        // launched side to reply through.
        cb.putBinder("callback", launcher.asBinder());
        intent1.putExtras(cb);
        // Launch options pinning the display are built only when a display id was parsed; with
        // null, no options are passed.
        ipcContext.startService(intent1, displayId == null ? null : ActivityOptions.makeBasic().setLaunchDisplayId(displayId).toBundle());
    }

    private static void startActivity1(Intent intent, Bundle bundle) {
        ActivityInfo topActivity = ServiceManager.getService(ActivityManagerService.class).getTopActivityInfo();
        if (topActivity == null || topActivity.getActivity() == null) {
            // 当前无前台 activity，通过应用上下文启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.launch(QyContext.getAppContext(), intent, bundle);
        } else {
            try {
                // With a cached transition the intent starts through it from the top activity; if
                // either start throws, the cache is cleared and a plain startActivity is tried
                // once more, and a failure there is not caught.
                if (TransitionCache.getInstance().getTransition() != null) {
                    TransitionCache.getInstance().startWithTransition(intent, topActivity.getActivity(), bundle);
                } else {
                    topActivity.getActivity().startActivity(intent, bundle);
                }
            } catch (Exception e) {
                TransitionCache.getInstance().clear("startActivity1");
                topActivity.getActivity().startActivity(intent, bundle);
            }
        }
    }

    @Override
    public void execute(String payload, final QysService.QysServiceCallback aidlCallback) {
        try {
            ServiceRouter.getInstance().sendWithCallback(null, new IQYSRequest(payload), new Callback2.AbstractResponseListener() {
                @Override
                public void onResponse(IQYSResponse response) {
                    // A null callback still sends the request; the response is then dropped.
                    if (aidlCallback == null) return;
                    int status = response.status;
                    // A null wrapper becomes a null string, and a wrapper holding null text also
                    // yields null through get.
                    String message = response.message == null ? null : response.message.get();
                    String displayId = response.displayId == null ? null : response.displayId.get();
                    aidlCallback.onResult(status, message, displayId);
                }
            });
        } catch (Exception e) {
            // Any failure while sending is reported as status -500 with a fixed unknown-error
            // message and no display id.
            if (aidlCallback != null) {
                aidlCallback.onResult(-500, "未知异常", null);
            }
        }
    }

    public static class ActivityLauncher {
        public static void launch(final Context context,
                                  final Intent intent,
                                  final Bundle bundle) {
            // hookIntent may replace the intent or return null, in which case nothing starts; the
            // original bundle goes with the returned intent.
            Intent newInt = ActivityStartHook.hookIntent(intent, null, bundle, context);
            if (newInt == null) return;
            context.startActivity(newInt, bundle);
        }
    }
}
