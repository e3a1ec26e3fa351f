/*
 * Opens the scan page through the router and passes the caller's task id. startScan uses request
 * code -1, which leaves out the START_FOR_RESULT flag; any code of 0 or more sets that flag. A
 * null activity makes both calls do nothing.
 */
package webcontainer.titlebar;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ScanLauncher {
    private Activity activity;

    public ScanLauncher(Activity activity) {
        this.activity = activity;
    }

    public void startScan() {
        startScanForResult(-1);
    }

    public void startScanForResult(int requestCode) {
        if (activity == null) {
            return;
        }
        QYIntent intent = new QYIntent("iqiyi://router/scan");
        intent.withParams("webTaskId", activity.getTaskId());
        intent.setRequestCode(requestCode);
        if (requestCode > -1) {
            intent.withParams("START_FOR_RESULT", true);
        }
        ActivityRouter.getInstance().startForResult(activity, intent, null);
    }
}
