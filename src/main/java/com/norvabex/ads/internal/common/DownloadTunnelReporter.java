/*
 * Reports install state for download-ad impressions and clicks through the ad's tunnel data.
 * trackDownloadAd filters events on the caller's thread and queues processDownloadAd on the IO
 * executor. That method either starts an asynchronous installed check that ends in
 * reportDownloadResult or, for impressions outside the last-click rules, reports code -1 at once.
 */
package com.norvabex.ads.internal.common;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.AdsExecutors;
import app.install.CupidPreferences;
import ads.model.AdItem;
import ad.pingback.AdDownloadManager;

/**
 * 下载类广告的tunnel数据上报
 */
public class DownloadTunnelReporter {
    public static volatile AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Common event pingback
     *
     * @param adItem      ad item
     * @param adEvent     ad event type
     * @param tunnelData  the tunnel data of ad
     */
    public static void trackDownloadAd(AdItem adItem, final AdEvent adEvent, String tunnelData) {
        // Only order type 2 with click-through type "11", and only impression or click events, get
        // past this point.
        if (adItem.getOrderItemType() != 2
                || !"11".equals(adItem.getClickThroughType())
                || (adEvent != AdEvent.AD_EVENT_IMPRESSION && adEvent != AdEvent.AD_EVENT_CLICK)) {
            Logger.debug("Not download ad or invalid adevent");
            return;
        }
        if (TextUtils.isEmpty(tunnelData)) {
            Logger.debug("TunnelData is null, not a legal item");
            return;
        }
        AdsExecutors.getIoExecutor().execute(() -> processDownloadAd(adItem, adEvent, tunnelData));
    }

    public static boolean isLastClickSwitchOn() {
        // The switch is on only when the "lcsw" entry in "scan_config_info" is exactly "1"; any
        // other value leaves it off.
        String value = CupidPreferences.getInstance().getStringValueInPrefs(
                "lcsw", "scan_config_info");
        Logger.debug("lastClickSWitch cloud config value: "+ value);
        return "1".equals(value);
    }

    private static void processDownloadAd(AdItem adItem, final AdEvent adEvent, String tunnelData) {
        Object appNameObject = adItem.getCreativeObject().get("apkName");
        String apkName = appNameObject==null ? "" : String.valueOf(appNameObject);
        if (TextUtils.isEmpty(apkName) || AdsCommonUtils.isPackageInstalledByName(apkName)) {
            Logger.debug("Apkname is empty or apk had been installed");
            return;
        }
        String packageTimeLimit = CupidPreferences.getInstance().getStringValueInPrefs(
                "imln", "scan_config_info");
        // An absent "imln" value defaults to 300. A stored value must be a decimal integer, or
        // parseInt throws on the IO thread before anything is reported.
        if (TextUtils.isEmpty(packageTimeLimit)) {
            packageTimeLimit = "300";
        }
        int lastClickPoint = adItem.getLastClickPoint();
        Map<EventProperty, String> propertyMap = DownloadTunnelReporter.buildPropertyMap(String.valueOf(adEvent.value()));
        // Impressions with lastClickPoint 0, and clicks with point 5 while the switch is on, get
        // the installed check. Other impressions report -1 with no properties, and other clicks
        // report nothing.
        if ((adEvent == AdEvent.AD_EVENT_IMPRESSION && lastClickPoint == 0) ||
                (adEvent == AdEvent.AD_EVENT_CLICK && lastClickPoint == 5 && isLastClickSwitchOn())) {
            AdDownloadManager.getInstance(AdsClient._context).setPackageTimeLimit(Integer.parseInt(packageTimeLimit));
            AdDownloadManager.getInstance(AdsClient._context).checkPackageInstalled(apkName, mIsInstalled -> {
                DownloadTunnelReporter.reportDownloadResult(tunnelData, propertyMap, adEvent, mIsInstalled);
            });
        }else if(adEvent == AdEvent.AD_EVENT_IMPRESSION){
            AdDownloadManager.getInstance(AdsClient._context).setPackageTimeLimit(Integer.parseInt(packageTimeLimit));
            AdDownloadManager.getInstance(AdsClient._context).reportInstallState(tunnelData, null, -1);
        }
    }

    /**
     * mIsInstalled is unboxed, so it must be non-null. The code sent, 0 or 5, repeats the
     * last-click point that admitted the event.
     */
    private static void reportDownloadResult(String tunnelData, Map propertyMap, AdEvent adEvent, Boolean mIsInstalled) {
        if (!mIsInstalled) {
            AdDownloadManager.getInstance(AdsClient._context).reportInstallState(tunnelData, propertyMap, adEvent == AdEvent.AD_EVENT_IMPRESSION ? 0 : 5);
        } else {
            AdDownloadManager.getInstance(AdsClient._context).handleInstalled(tunnelData);
        }
    }

    private static Map<EventProperty, String> buildPropertyMap(String event) {
        Map<EventProperty, String> propertyMap = new HashMap<>();
        // Only event strings "0" and "5" fill the map, with install mode "0" and the event string
        // itself as the last-click start; any other event gets an empty map.
        if ("0".equals(event) || "5".equals(event)) {
            propertyMap.put(EventProperty.KEY_INSTALLED_MODE, "0");
            propertyMap.put(EventProperty.KEY_LAST_CLICK_ATTRIBUTION_START, event);
        }
        return propertyMap;
    }

}
