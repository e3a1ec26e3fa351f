/*
 * Builds an ordered chain of download strategies and stops at the first whose accept returns true.
 * The requested type and the recorded real type are each added when they are 3 or more, followed
 * by the in-app fallback. Without an application context the chain is empty and the call returns
 * false.
 */
package download2;

import java.util.LinkedHashSet;

import app.context.AppContext;

public class DownloadRouter {

    public static boolean downloadWithStrategies(int downloadType, int realDt, DownloadConfig config) {
        // Insertion order is kept, so strategies are tried as requested type, then real type, then
        // fallback.
        LinkedHashSet<DownloadInterceptor> interceptors = new LinkedHashSet<>();
        if (AppContext.getContext() != null) {
            if (downloadType >= 3) {
                interceptors.add(createStrategy(downloadType));
            }
            if (realDt >= 3) {
                interceptors.add(createStrategy(realDt));
            }
            // The in-app strategy's accept always returns true, so the call succeeds whenever a
            // context exists.
            interceptors.add(createStrategy(0));
        }
        for (DownloadInterceptor downloadStrategy : interceptors) {
            if (downloadStrategy.accept(config)) {
                return true;
            }
        }
        return false;
    }

    private static DownloadInterceptor createStrategy(int downloadType) {
        // Types 3 and 5 share the market strategy, and 0 or any unlisted type falls to in-app
        // download.
        switch (downloadType) {
            case 3:
            case 5:
                return new MarketStrategy(downloadType);
            case 4:
                return new BrowserStrategy(downloadType);
            case 8:
                return new PackageStrategy(downloadType);
            case 6:
                return new BaiduSearchStrategy(downloadType);
            case 0:
            default:
                return new InAppDownloadStrategy(downloadType);
        }
    }
}
