/*
 * Supplies the TimingPolicy hooks that JsTimingCollector consults: identity and network values
 * copied into timing records, a cache-hit test, and the sampling decision on whether a page's
 * timing is reported. Each method delegates to a shared utility or singleton. shouldReport also
 * switches preloading on in WebContainerManager as a side effect.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;

import java.util.Random;

import apmswitch.ApmSwitchConfig;
import com.velreren.baselib.utils.device.DeviceIds;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import resourcecache.ResourceCacheChecker;
import app.webcache.WebCacheManager;
import webcontainer.WebContainerManager;

public class DefaultTimingPolicy extends TimingPolicy {
    @Override
    public String getNetworkType(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }

    @Override
    public String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    @Override
    public String getUserId2() {
        // Asks the passport module for login data with request code 101 and casts the result to
        // UserInfo.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Not logged in, or no login response, gives an empty string rather than null, so callers
        // can store it directly.
        if (userInfo == null || userInfo.getLoginResponse() == null) {
            return "";
        }

        return userInfo.getLoginResponse().getUserId();
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    @Override
    public boolean isWhitelisted(String url) {
        // A URL counts as a hit if either the web cache or the resource cache holds it. The
        // collector then sets hitCache to 1.
        return WebCacheManager.getInstance().isHitCache2(url) || ResourceCacheChecker.isCached(url);
    }

    @Override
    public boolean shouldReport(Context context, String url, Random random) {
        int apmOn = ApmSwitchConfig.getApmSwitch(context);
        // Any switch value other than 1 disables reporting before the URL is parsed.
        if (apmOn != 1) return false;

        Uri uri = Uri.parse(url);
        // A URL or host on a whitelist is always reported, and other pages are sampled. For
        // example, with a sample rate of 0.1, a draw of 0.07 reports and a draw of 0.35 does not.
        if (
                ApmSwitchConfig.isInList(url, ApmSwitchConfig.getUrlWhitelist(context)) // url在总控上报白名单里
                        || ApmSwitchConfig.isInList(uri.getHost(), ApmSwitchConfig.getHostWhitelist(context)) // host在总控上报白名单里
                        || random.nextDouble() <= ApmSwitchConfig.getSampleRate(context)
        ) {
            // A page chosen for reporting also turns preloading on in the shared manager. Pages
            // that fail every check leave the flag as it was.
            WebContainerManager.getInstance().setPreloadEnabled(true);
            return true;
        }
        return false;
    }
}
