package app.core.compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;

import java.util.List;

import org.velreren.context.QyContext;

import app.logging.Logger2;

/**
 * Utility that inspects an Intent before an Activity is started from a given caller.
 *
 * <ol>
 *   <li>Debug Activity detection &amp; blocking</li>
 *   <li>Explicit component resolution on API 33+</li>
 *   <li>PlayerActivity task routing</li>
 *   <li>Starting from a live Activity for a generic Context, else automatic FLAG_ACTIVITY_NEW_TASK</li>
 * </ol>
 */
public class ActivityStartHook {

    static final String TAG = "ActivityStartHelper";

    /** The same as hookIntent. */
    public static Intent process(Intent intent, Integer requestCode, Bundle bundle, Object baseContext) {
        return hookIntent(intent, requestCode, bundle, baseContext);
    }

    /** The same as hookIntent. */
    public static Intent processIntent(Intent intent, Integer requestCode, Bundle bundle, Object baseContext) {
        return hookIntent(intent, requestCode, bundle, baseContext);
    }

    /**
     * Process an Intent and optional request code before starting an Activity.
     *
     * @param intent the intent to start
     * @param requestCode optional requestCode; null for startActivity()
     * @param bundle optional options bundle
     * @param baseContext the caller performing the startActivity
     * @return the (possibly modified) intent, or null if the launch was suppressed or already done
     */
    public static Intent hookIntent(Intent intent,
                                           Integer requestCode, Bundle bundle,Object baseContext) {
        Log.i(TAG, baseContext + (requestCode == null ? " startActivity hookIntent " : " startActivityForResult hookIntent "));
        // --- Debug activity detection ---
        ComponentName component = intent.getComponent();
        // Launches of this class name are dropped. Returning null tells callers not to start
        // anything.
        if (component != null && "com.iqiyi.videoview.debug.DoctorActivity".equals(component.getClassName())) {
            Log.i(TAG, baseContext + " disallow DoctorActivity launch");
            return null;
        }

        // On API 33+ an implicit intent is pinned to the activity it resolves to now. If nothing
        // resolves, it stays implicit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (component == null) {
                PackageManager pm = QyContext.getAppContext().getPackageManager();
                ComponentName cn = intent.resolveActivity(pm);
                Log.i(TAG, "hookIntent: componentName=" + cn);
                if (cn != null) {
                    intent.setComponent(cn);
                }
            }
        }

        // --- PlayerActivity task routing ---
        if (baseContext instanceof Activity) {
            Activity self = ((Activity) baseContext);
            int taskId = self.getTaskId();
            ActivityManagerService.ActivityTag tagAnn = baseContext.getClass().getAnnotation(ActivityManagerService.ActivityTag.class);
            // Only callers tagged PlayerActivity whose intent carries currentTaskId are rerouted.
            // hasExtra was checked, so the 0 default is never used.
            if (tagAnn != null && "PlayerActivity".equals(tagAnn.tag()) && intent.hasExtra("currentTaskId")) {
                int currentTaskId = intent.getIntExtra("currentTaskId", 0);
                // If a live activity exists in the requested task, the launch goes through the
                // first one found. If none is found, the normal path below runs.
                if (currentTaskId != taskId) {
                    ActivityManagerService ams = ActivityManagerService.getInstance();
                    List<ActivityInfo> activities = ams.getActivityInfoList(info -> info.getActivity().getTaskId() == currentTaskId);
                    if (!activities.isEmpty()) {
                        Activity activity = activities.get(0).getActivity();
                        if (requestCode == null) {
                            activity.startActivity(intent, bundle);
                        } else {
                            activity.startActivityForResult(intent, requestCode.intValue(), bundle);
                        }
                        // The activity was already started from the other task, and null stops the
                        // caller starting it a second time.
                        return null;
                    }
                }

            }
        }

        boolean isFrag = baseContext instanceof Fragment;
        // A tagged PlayerActivity that found no matching task also ends up here.
        if (baseContext instanceof Activity || isFrag) {
            // Activity / Fragment caller: drop FLAG_ACTIVITY_NEW_TASK unless FLAG_ACTIVITY_CLEAR_TOP is set
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (baseContext instanceof Context) {
            // Generic Context: start from a live Activity, else add FLAG_ACTIVITY_NEW_TASK
            ActivityManagerService ams = ActivityManagerService.getInstance();
            // Only activities that are neither finishing nor destroyed qualify, and the first in
            // the list is used.
            List<ActivityInfo> activities = ams.getActivityInfoList(info -> (!info.getActivity().isFinishing() && !info.getActivity().isDestroyed()));

            if (!activities.isEmpty()) {
                ActivityInfo topInfo = activities.get(0);
                // The destroyed state is rechecked just before launching from this activity.
                if (topInfo != null && !topInfo.getActivity().isDestroyed()) {
                    if (requestCode == null) {
                        topInfo.getActivity().startActivity(intent, bundle);
                    } else {
                        topInfo.getActivity().startActivityForResult(intent, requestCode.intValue(), bundle);
                    }
                    return null;
                }
            }
            // With no live activity to start from, a non-Activity context needs
            // FLAG_ACTIVITY_NEW_TASK, because Android rejects the start otherwise.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                if (!Logger2.isQuiet()) {
                    // The Exception is never thrown. It only supplies a stack trace that shows the
                    // caller.
                    Log.e(TAG, "hookIntent: auto add flag FLAG_ACTIVITY_NEW_TASK, please check stack ", new Exception());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // Other caller types get the intent back with only the API 33 component change.
        return intent;
    }
}
