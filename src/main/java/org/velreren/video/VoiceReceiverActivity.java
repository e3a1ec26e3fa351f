/*
 * Receives voice command intents in a nearly invisible activity, hands each to a handler, then
 * lets finishSupport decide whether to close. onCreate and onNewIntent both go through
 * receiveIntent, which first tries executeSupport for URIs with the fixed v1 prefix, routing them
 * through ServiceRouter, and otherwise runs handleIntent at once or after 500 ms to pass the URI
 * to VoiceReceiverDispatcher. finishSupport is also called when another activity of the app
 * finishes creation. Activity starts from here pass through ActivityStartHook first and are
 * dropped when it returns null.
 */
package org.velreren.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galrivan.iv.ivbase.ColorRes;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.startup.DeviceFeatures;
import app.core.compat.ActivityStartHook;

import ipc.Callback2;
import router.ServiceRouter;

import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.TimerUtil;

import ui.theme.LifecycleAdapter;
import ui.theme.ThemeManager2;

import voice.dispatch.VoiceReceiverDispatcher;

import java.util.List;

@ActivityManagerService.ActivityTag(tag = "VoiceReceiver")
public class VoiceReceiverActivity extends Activity {

    private final String tag = "VoiceReceiverActivity";
    /**
     * Registered on the Application in onCreate and removed in onDestroy, so while this activity
     * lives it gets post-create callbacks for other activities of the app; any
     * VoiceReceiverActivity instance is ignored.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleAdapter() {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityPostCreated(activity, savedInstanceState);
            if (activity.getClass() != VoiceReceiverActivity.class) {
                finishSupport();
            }
        }
    };

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Routes through ActivityStarter, which calls back into startActivityDirect; that calls
        // super directly, so the hook applies once and does not loop back through this override.
        ActivityStarter.startWith(this, intent, options);
    }

    private void startActivityDirect(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.startForResultWith(this, intent, requestCode);
    }

    private void startActivityForResultDirect(Intent intent, int request) {
        super.startActivityForResult(intent, request);
    }

    /**
     * Main-thread handler that runs the delayed handleIntent call.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callback of the most recent routed request; ResponseCallback compares against it so a
     * response to an older request does not finish the activity.
     */
    private Callback2 responseCallback;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window attributes describe a 1 by 1 overlay-type window at the left edge, vertically
        // centered, and a touch outside finishes the activity.
        window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        setFinishOnTouchOutside(true);

        ThemeManager2.getInstance().setBackgroundColor(this, Color.TRANSPARENT);
        TimerUtil.INSTANCE.logElapsed("VoiceReceiverActivity onCreate");
        SpeakerLog.info(tag, "onCreate");

        receiveIntent(getIntent());
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        if (DeviceFeatures.shouldTintSystemBars()) {
            window.setStatusBarColor(getColor(ColorRes.systemBar));
            window.setNavigationBarColor(getColor(ColorRes.systemBar));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SpeakerLog.info(tag, "onNewIntent");
        receiveIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        TimerUtil.INSTANCE.logElapsed("VoiceReceiverActivity onDestory");
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Returns false for a null intent, missing data, an empty URI or one without the v1 prefix, so
     * the caller falls back to handleIntent. For a matching URI it registers a new
     * ResponseCallback and returns true even when registration throws RemoteException;
     * finishSupport runs right away in both cases.
     */
    private boolean executeSupport(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String url = uri == null ? null : uri.toString();
        if (url == null || url.length() == 0) {
            Log.i(tag, "executeSupport: url null or empty");
            return false;
        }
        if (!url.startsWith("iqiyi://com.velreren.video.iv/v1/")) {
            Log.i(tag, "executeSupport: url=" + url);
            return false;
        }
        try {
            IQYSRequest request = new IQYSRequest(new IQYSString(url));
            responseCallback = new ResponseCallback();
            ServiceRouter.getInstance().registerCallback(request, responseCallback);
        } catch (RemoteException e) {
            Log.e(tag, "executeSupport: ", e);
        }
        finishSupport();
        return true;
    }

    private void receiveIntent(Intent currentIntent) {
        setIntent(currentIntent);

        // Commands other than play_* are delayed on these devices
        int delayTime = 0;
        // On devices flagged by DeviceFeatures, a command without "play_" waits 500 ms:
        // "play_video" runs at once, "pause" waits. A missing URI or command throws, the exception
        // is caught, and the delay is also 500 ms.
        if (DeviceFeatures.needsExecuteDelay() || DeviceFeatures.ColorOS()) {
            try {
                String action = currentIntent.getAction();
                String command = currentIntent.getData().getQueryParameter("command");
                Log.i(tag, "realReceiveIntent:" + command);
                if (!command.contains("play_")) {
                    delayTime = 500;
                }
            } catch (Exception e) {
                e.printStackTrace();
                delayTime = 500;
            }
        }
        Log.i(tag, "execute delay time:" + delayTime);

        // The delay is worked out before routing but used only when executeSupport declines the
        // intent.
        if (!executeSupport(currentIntent)) {
            if (delayTime == 0) {
                Log.i(tag, "execute");
                handleIntent(currentIntent);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(tag, "execute");
                        handleIntent(currentIntent);
                    }
                }, delayTime);
            }
        }
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_VIEW intents are dispatched; other actions are logged and finishSupport is
        // not called for them here.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data == null) {
                finishSupport();
                Log.i(tag, "execute: uri==null");
                return;
            }
            String command = data.getQueryParameter("command");
            // An empty command closes the activity without dispatching anything.
            if (StringUtils2.isEmpty(command)) {
                finishSupport();
                Log.i(tag, "execute: commond=" + command);
            } else {
                VoiceReceiverDispatcher.INSTANCE.dispatchUri(data, getApplicationContext(), intent.getExtras());
                finishSupport();
            }
        } else {
            Log.i(tag, "execute: action=" + action);
        }
    }

    /**
     * Closes this activity only when the activity manager tracks another activity and the first
     * one listed shares its display. Display ids are read only on Android 11 and later; before
     * that both are null and any other activity suffices. Self on display 0 with the other on
     * display 0 finishes; the other on display 2 keeps this one open. With no other activity
     * tracked it just logs and stays open.
     */
    private void finishSupport() {
        int selfTaskId = getTaskId();
        Display selfDisplay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getDisplay() : null;
        Integer selfDisplayId = selfDisplay != null ? selfDisplay.getDisplayId() : null;
        VoiceReceiverActivity self = this;
        List<ActivityInfo> others = ActivityManagerService.getInstance().getActivityInfoList(candidate -> self.isOtherActivity(candidate));
        if (!others.isEmpty()) {
            ActivityInfo info = others.get(0);
            Display otherDisplay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? info.getActivity().getDisplay() : null;
            Integer displayId2 = otherDisplay != null ? otherDisplay.getDisplayId() : null;
            Log.i(tag, "finishSupport: others.size=" + others.size() + ",displayId=" + selfDisplayId + ",displayId2=" + displayId2);
            if (displayId2 == null || displayId2.equals(selfDisplayId)) {
                finish();
            }
        } else {
            Log.i(tag, "finishSupport: others.size=" + others.size() + ",displayId=" + selfDisplayId);
        }
    }

    private boolean isOtherActivity(ActivityInfo info) {
        // Compares by identity, so other instances of this class also count as other activities.
        return info.getActivity() != this;
    }

    /**
     * Static, holding no activity reference; on a response it looks up the first tracked
     * VoiceReceiverActivity and finishes it only if that activity's current responseCallback is
     * this instance.
     */
    private static class ResponseCallback extends Callback2.AbstractResponseListener {
        @Override
        public void onResponse(IQYSResponse response) {
            List<ActivityInfo> info = ActivityManagerService.getInstance().getActivityInfoList(candidate -> isVoiceActivity(candidate));
            if (!info.isEmpty()) {
                VoiceReceiverActivity activity = (VoiceReceiverActivity) info.get(0).getActivity();
                if (activity.responseCallback == this) {
                    activity.finish();
                }
            }
        }

        private static boolean isVoiceActivity(ActivityInfo info) {
            return info.getActivity() instanceof VoiceReceiverActivity;
        }
    }

    public static class ActivityStarter {
        /**
         * A null result from hookIntent cancels the start silently; startWith passes no request
         * code and startForResultWith passes no options.
         */
        static void startWith(VoiceReceiverActivity that, Intent intent, Bundle options) {
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, null, options, that);
            if (hookedIntent == null) {
                return;
            }
            that.startActivityDirect(hookedIntent, options);
        }

        static void startForResultWith(VoiceReceiverActivity that, Intent intent, int requestCode) {
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, requestCode, null, that);
            if (hookedIntent == null) {
                return;
            }
            that.startActivityForResultDirect(hookedIntent, requestCode);
        }
    }


}
