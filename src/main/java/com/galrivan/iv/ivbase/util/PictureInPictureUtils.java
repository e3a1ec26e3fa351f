/*
 * Static helpers for picture-in-picture playback: capability and permission checks, a settings
 * shortcut, a pingback sender, and shared state made of the current PiP activity and an inPipMode
 * flag. The activity and the flag are set independently through setPipActivity and setInPipMode.
 * finishPipActivity resets both and ends the activity's task, while clearPipActivity only drops
 * the reference. Checks that call system services report failures to ErrorReporter and answer
 * false or null.
 */
package com.galrivan.iv.ivbase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import org.velreren.context.QyContext;

import app.startup.DeviceFeatures;
import app.error.ErrorReporter;
import app.logging.Logger2;
import app.pingback.PingbackStatistics;
import app.log4.PlayerLog;

public class PictureInPictureUtils {

    private static boolean inPipMode;
    private static Activity pipActivity;
    /**
     * The fields are cleared before finishAndRemoveTask runs, so code reached during the finish
     * already sees no PiP activity and inPipMode false. A second call only logs.
     */
    public static void finishPipActivity() {
        final Activity activity = pipActivity;
        pipActivity = null;
        inPipMode = false;

        if (activity != null) {
            activity.finishAndRemoveTask();
        }

        PlayerLog.debug("PLAY_SDK_PIP", "finishPipActivity");
    }

    /**
     * getRunningTasks(1) asks for just the front task. A SecurityException is reported and gives
     * null, as does an empty result.
     */
    private static ComponentName getTopComponent(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = null;

        try {
            if (manager != null) {
                taskInfos = manager.getRunningTasks(1);
            }

            if (taskInfos != null && !taskInfos.isEmpty()) {
                final ActivityManager.RunningTaskInfo info = taskInfos.get(0);

                if (info != null && info.topActivity != null) {
                    return info.topActivity;
                }
            }
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }

        return null;
    }

    /**
     * Only MODE_ALLOWED counts, so every other mode gives false. An exception is rethrown wrapped
     * when debug logging is on, and otherwise reported with a false result.
     */
    public static boolean isPipPermissionGranted(Context context) {

        final AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        if (manager != null) {
            try {
                final int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        context.getApplicationInfo().uid, context.getPackageName());

                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                if (Logger2.isDebugEnabled()) {
                    throw new RuntimeException(e);
                } else {
                    ErrorReporter.report(e);
                    return false;
                }
            }
        }

        return false;
    }

    public static boolean isPipActive() {
        return inPipMode;
    }

    /**
     * A null activity, or an UndeclaredThrowableException from the call, gives false.
     */
    public static boolean isActivityInPipMode(Activity activity) {
        if (activity != null) {
            try {
                return activity.isInPictureInPictureMode();
            } catch (UndeclaredThrowableException e) {
            }
        }

        return false;
    }

    /**
     * True only when the top task's package equals this app's package; no top component gives
     * false.
     */
    public static boolean isAppOnTop(Context context) {
        ComponentName componentName = getTopComponent(context);

        if (componentName != null) {
            Logger2.logArgs("PLAY_SDK_PIP", "topPackageName: ", componentName.getPackageName(),
                    "contextPackageName: ", context.getPackageName());
        }

        return componentName != null && TextUtils.equals(componentName.getPackageName(), context.getPackageName());
    }

    public static boolean isPipSupported() {

        // The DeviceFeatures override wins before the system feature flag is checked.
        if (DeviceFeatures.isPipOverride()) {
            return true;
        }

        final PackageManager packageManager = QyContext.getAppContext().getPackageManager();

        if (packageManager != null) {
            try {
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    return true;
                }
            } catch (RuntimeException e) {
                ErrorReporter.report(e);
            }
        }

        return false;
    }

    /**
     * Opens the system PiP settings page for this package; startActivity is not guarded, so a
     * device without that screen throws here.
     */
    public static void openPipSettings(Activity activity) {

        final Intent intent = new Intent();

        intent.setAction(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void clearPipActivity() {
        pipActivity = null;
    }

    public static void setPipActivity(Activity activity) {
        pipActivity = activity;
    }

    public static void sendPipPingback(String block, String r, String rseat) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setBlock(block).setR(r).setRseat(rseat), true);
    }

    public static void setInPipMode(boolean inPipMode) {
        PictureInPictureUtils.inPipMode = inPipMode;
    }
}
