/*
 * Sends the download URL to a preinstalled browser chosen by OS type. resolve picks a browser
 * package and marks the result available only when both the package and the URL are non-empty.
 * check then launches an ACTION_VIEW intent for the URL, aimed at that package, through
 * IntentLauncher. OS types other than 2 and 3 leave the package null, so this strategy never
 * applies to them.
 */
package download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.core.compat.ActivityStartHook;
import app.ssp.util.SspUtils;
import app.logging.Logger2;
import common.ShakeFeedback;

/**
 * 通过 OPPO / vivo 预装浏览器打开下载链接
 */
public class BrowserStrategy extends DownloadStrategyBase {

    /**
     * resolve checks these in array order, so the earliest installed entry wins.
     */
    private static String[] browserPackages = {
            "com.android.browser",
            "com.coloros.browser",
            "com.heytap.browser",
    };

    protected BrowserStrategy(int downloadType) {
        super(downloadType);
    }

    @Override
    public boolean check(CheckResult result) {
        Context context = this.context;
        String defaultPkg = result.packageName, deepLink = result.url;
        boolean openBrowser = false;
        int value = ShakeFeedback.getOsType();
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            // 针对oppo, vivo官方预装浏览器的定制包名
            if (value == 2) {
                intent.setClassName(defaultPkg, "com.vivo.browser.BrowserActivity");
            } else if (value == 3) {
                intent.setPackage(defaultPkg);
            }
            // openBrowser becomes true once startIntent returns, even when the hook vetoes the
            // launch; only an exception leaves it false.
            IntentLauncher.startIntent(context, intent);
            openBrowser = true;
        } catch (Exception e) {
            Logger2.error("ssp_download", "download by ov browser fail!", e);
        }
        return openBrowser;
    }

    @Override
    public CheckResult resolve(DownloadConfig config) {
        CheckResult result = new CheckResult();
        int os = ShakeFeedback.getOsType();
        String browserPkg = null;
        if (os == 3) {
            for (String browserPackage : browserPackages) {
                if (SspUtils.isAppInstalled(browserPackage)) {
                    browserPkg = browserPackage;
                    break;
                }
            }
        } else if (os == 2) {
            if (SspUtils.isAppInstalled("com.vivo.browser")) {
                browserPkg = "com.vivo.browser";
            }
        }
        result.packageName = browserPkg;
        result.url = config.getDownloadUrl();
        result.available = !TextUtils.isEmpty(result.packageName)
                && !TextUtils.isEmpty(result.url);
        return result;
    }

    public static class IntentLauncher {

        public static void startIntent(Context context, Intent intent) {
            // The hook may replace the intent or return null, and null means nothing is started
            // and no error is raised.
            Intent target = ActivityStartHook.hookIntent(intent, null, null, context);
            if (target == null) {
                return;
            }
            context.startActivity(target);
        }
    }
}
