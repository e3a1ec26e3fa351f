/*
 * Gives the arc code one shared helper for questions about the screen: which component runs on the
 * current display, which activity tops the app's stack, and whether that activity is a player
 * page. It also starts the arc service in the video app's package. The answers come from
 * RalroVexService, ActivityStackManager and ArcMultiScreenManager. isCurrentPage turns a missing
 * activity into false rather than an exception.
 */
package app.arc2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.multiscreen.ArcMultiScreenManager;
import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import ralrovex.service.RalroVexService;

import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArcActivityHelper {
    /**
     * Created lazily under the class lock by getInstance, then shared by every caller.
     */
    private static ArcActivityHelper instance;
    private final List<WeakReference<Activity>> activityRefs = new ArrayList<>();
    private final List<ActivityListener> listeners = new ArrayList<>();
    int threshold = 15;
    private boolean enabled = true;
    /**
     * While positive, isVideoAppForeground reports true for any running package, not only the
     * video app.
     */
    private static int activeCount = 0;

    public static ArcActivityHelper getInstance() {
        synchronized (ArcActivityHelper.class) {
            if (instance == null) {
                instance = new ArcActivityHelper();
            }
        }
        return instance;
    }

    /**
     * False when nothing runs on the current display; otherwise true if the active count is
     * positive or the running package is com.velreren.video.iv.
     */
    public Boolean isVideoAppForeground() {
        // The component is looked up for the display id ArcMultiScreenManager reports; a null
        // result means nothing runs there, and the method returns false.
        ComponentName component = getInstance().getRunningComponent(ArcMultiScreenManager.getInstance().getDisplayId());
        if (component == null) {
            return false;
        }
        String packageName = component.getPackageName();
        ArcLog.infoTagged("ArcActivityHelper", "getRunningPackageName = " + packageName);
        return activeCount > 0 || TextUtils.equals(packageName, "com.velreren.video.iv");
    }

    /**
     * isVideoAppForeground as a plain boolean.
     */
    public boolean isAppForeground() {
        return Boolean.TRUE.equals(isVideoAppForeground());
    }

    /**
     * Returns the top of the app's activity stack (a finishing one too), or null when there is
     * none.
     */
    public Activity getCurrentActivity() {
        Activity activity = ActivityStackManager.getInstance().getTopAllActivity();
        ArcLog.infoTagged("ArcActivityHelper", "#getCurrentActivity activity = " +
                (activity == null ? "null" : activity.getClass().getSimpleName()));
        return activity;
    }

    /**
     * Delegates to RalroVexService; isVideoAppForeground treats a null result as nothing running
     * on that display.
     */
    public ComponentName getRunningComponent(int displayId) {
        return RalroVexService.getInstance().getComponentForDisplay(displayId);
    }

    /**
     * Matches by simple class name, so a class named PlayerActivity in any package counts.
     */
    public boolean isPlayerPage() {
        return isCurrentPage("PlayerActivity") || isCurrentPage("MicroActivity");
    }

    public boolean isCurrentPage(String page) {
        ArcLog.infoTagged("ArcActivityHelper", "#isCurPageEquals " + page);
        try {
            Activity activity = this.getCurrentActivity();
            // With no current activity, getCurrentActivity returns null and this line throws
            // NullPointerException, which the catch turns into false. The match is exact and
            // case-sensitive, so "playerActivity" does not match PlayerActivity.
            return activity.getClass().getSimpleName().equals(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public void startArcService(Context context, String param) {
        // Without arc support the method returns without starting anything.
        if (!DeviceFeatures.isArcSupported()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.velreren.vide.iv.arcsdkservice");
        intent.setPackage("com.velreren.video.iv");
        if (!StringUtils2.isEmpty(param)) {
            // The param is used as the extra's key with true as its value, e.g. param "fromShare"
            // adds fromShare=true; an empty param adds no extra.
            intent.putExtra(param, true);
        }
        // Starts the service as a foreground service, which needs API 26 or later.
        context.startForegroundService(intent);
    }

    /**
     * Empty interface; addListener stores its instances in listeners.
     */
    public interface ActivityListener {
    }
}
