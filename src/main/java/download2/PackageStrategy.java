/*
 * Opens the configured deep link through SspUtils.openLinkOrApp, passing the configured package
 * name with it. Availability needs only a non-empty deep link; it does not check that any package
 * is installed.
 */
package download2;

import android.text.TextUtils;

import app.ssp.util.SspUtils;

public class PackageStrategy extends DownloadStrategyBase {

    protected PackageStrategy(int downloadType) {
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
        result.packageName = config.getDownloadPackageName();
        result.available = !TextUtils.isEmpty(result.deepLink);
        return result;
    }
}
