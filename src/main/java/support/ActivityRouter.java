package support;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.video.router.intent.QYIntent;

import app.webview.log.WebLog;

/**
 * Returns to whoever opened a page with a "to" parameter when the page closes: another app's
 * package gets its launch screen; this app's own package gets the main page when no main
 * activity is alive any more.
 */
public class ActivityRouter {

    private static final String TAG = "support.ActivityRouter";

    public static void route(Activity activity, String to, boolean mainActivityExist) {
        if (activity == null || TextUtils.isEmpty(to)) {
            return;
        }
        try {
            if (to.equals(activity.getPackageName())) {
                if (!mainActivityExist) {
                    org.velreren.video.router.router.ActivityRouter.getInstance()
                            .start(activity, new QYIntent("iqiyi://router/main_page"));
                }
                return;
            }
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(to);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(launch);
            }
        } catch (RuntimeException e) {
            WebLog.warn(TAG, "route back failed ", to, e);
        }
    }
}
