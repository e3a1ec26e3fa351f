package ad.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.cupid.constant.AdEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Follows the apps that download ads lead to, for the install attribution of the ad SDK: an ad's
 * tunnel data waits here (for the package time limit, in seconds) until its app is installed,
 * and the install state is reported with the ad's download events.
 */
public final class AdDownloadManager {

    private static volatile AdDownloadManager instance;

    /** Told whether the package is installed. */
    public interface InstallCallback {
        void onResult(boolean installed);
    }

    private final Context context;
    private final Map<String, Long> pending = new HashMap<>();
    private volatile int packageTimeLimitSec = 300;

    private AdDownloadManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static AdDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /** How long (s) an ad waits for its app to be installed. */
    public void setPackageTimeLimit(int seconds) {
        this.packageTimeLimitSec = Math.max(0, seconds);
    }

    public void checkPackageInstalled(String packageName, InstallCallback callback) {
        boolean installed = !TextUtils.isEmpty(packageName) && AdsCommonUtils.isPackageInstalledByName(packageName);
        if (callback != null) {
            callback.onResult(installed);
        }
    }

    /**
     * Reports the ad's install state (the last click point, -1 for none) with its properties, and
     * keeps the tunnel data waiting for the install.
     */
    public void reportInstallState(String tunnelData, Map<EventProperty, String> properties, int lastClickPoint) {
        if (TextUtils.isEmpty(tunnelData)) {
            return;
        }
        synchronized (pending) {
            pending.put(tunnelData, System.currentTimeMillis());
        }
        Map<EventProperty, String> props = properties == null ? new HashMap<EventProperty, String>() : properties;
        Logger.log("reportInstallState(): ", lastClickPoint, props);
        AdsClient.onAppDownload(tunnelData, AdEvent.AD_EVENT_DOWNLOAD, props);
    }

    /** The ad's app is installed: the install is reported and the ad stops waiting. */
    public void handleInstalled(String tunnelData) {
        if (TextUtils.isEmpty(tunnelData)) {
            return;
        }
        synchronized (pending) {
            pending.remove(tunnelData);
        }
        AdsClient.onAppDownload(tunnelData, AdEvent.AD_EVENT_INSTALL_PAGE_SUCCESS, new HashMap<EventProperty, String>());
    }

    /**
     * A package was installed: the ads waiting within the time limit are reported installed
     * (the tunnel data names its package), the others stop waiting.
     */
    public void onPackageAdded(String packageName, int source) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        long now = System.currentTimeMillis();
        long limitMs = packageTimeLimitSec * 1000L;
        synchronized (pending) {
            Iterator<Map.Entry<String, Long>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                if (now - entry.getValue() > limitMs) {
                    it.remove();
                } else if (entry.getKey().contains(packageName)) {
                    it.remove();
                    AdsClient.onAppDownload(entry.getKey(), AdEvent.AD_EVENT_INSTALL_PAGE_SUCCESS,
                            new HashMap<EventProperty, String>());
                }
            }
        }
    }
}
