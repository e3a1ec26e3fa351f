/*
 * Tries to open a configured deep link through SspUtils.openLinkOrApp, but only when the link is
 * non-empty and the target package is installed.
 */
package download2;

import android.text.TextUtils;

import app.ssp.util.SspUtils;

public class BaiduSearchStrategy extends DownloadStrategyBase {

    protected BaiduSearchStrategy(int downloadType) {
        super(downloadType);
    }

    @Override
    public boolean check(CheckResult result) {
        return SspUtils.openLinkOrApp(true, context, result.deepLink, result.packageName);
    }

    @Override
    public CheckResult resolve(DownloadConfig config) {
        CheckResult result = new CheckResult();
        result.deepLink = config.getDownloadDeepLink();
        // A blank configured package name is replaced by a fixed package, so availability then
        // depends on that package being installed.
        result.packageName = SspUtils.isBlank(config.getDownloadPackageName())
                ? "com.baidu.searchbox" : config.getDownloadPackageName();
        result.available = !TextUtils.isEmpty(result.deepLink)
                && SspUtils.isAppInstalled(result.packageName);
        return result;
    }
}
