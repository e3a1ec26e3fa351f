package download2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.core.compat.ActivityStartHook;
import app.logging.Logger2;
import common.ShakeFeedback;

/**
 * 跳转厂商应用商店详情页下载，支持厂商：华为、小米、OPPO、VIVO。
 */
public class MarketStrategy extends DownloadStrategyBase {

    protected MarketStrategy(int downloadType) {
        super(downloadType);
    }

    @Override
    public boolean check(CheckResult result) {
        Context context = this.context;
        String defaultPkg = result.packageName, apkName = result.apkName;
        boolean lanuchMarket = false;
        try {
            Uri uri = Uri.parse("market://details?id=" + apkName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no package, any installed handler for market links may open the intent. With a
            // package that is not installed, starting throws and the result stays false.
            if (!TextUtils.isEmpty(defaultPkg)) {
                intent.setPackage(defaultPkg);
            }
            IntentLauncher.startIntent(context, intent);
            Logger2.info("ssp_download", "launcherMarket: not download by app store, os:", ShakeFeedback.getOsType());
            // This is set as soon as startIntent returns, even if the hook vetoed the launch.
            lanuchMarket = true;
        } catch (Exception e) {
            Logger2.error("ssp_download", "launcherMarket: ", e);
        }
        return lanuchMarket;
    }

    @Override
    public CheckResult resolve(DownloadConfig config) {
        CheckResult result = new CheckResult();
        String marketPkg = null;
        int os = ShakeFeedback.getOsType();
        if (os == 2) {
            marketPkg = "com.bbk.appstore";
        } else if (os == 3) {
            // For OS type 3 the store package depends on the API level: Android 10 and later use
            // the first name, earlier versions the second.
            marketPkg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "com.heytap.market" : "com.oppo.market";
        } else if (os == 1) {
            marketPkg = "com.huawei.appmarket";
        } else if (os == 4) {
            marketPkg = "com.xiaomi.market";
        }
        result.packageName = marketPkg;
        result.apkName = config.getApkName();
        result.available = !TextUtils.isEmpty(config.getApkName());
        return result;
    }

    public static class IntentLauncher {

        public static void startIntent(Context context, Intent intent) {
            // The hook may replace the intent or return null, and null means nothing is started.
            Intent target = ActivityStartHook.hookIntent(intent, null, null, context);
            if (target == null) {
                return;
            }
            context.startActivity(target);
        }
    }
}
