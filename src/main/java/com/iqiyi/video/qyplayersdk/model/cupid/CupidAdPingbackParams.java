/*
 * Builds the parameters attached to an ad pingback: the click-through type, the ad's app package
 * name and whether that package is installed. The private constructor means instances come only
 * from the getParams overloads. Each overload copies the click-through type, then finds a package
 * name. If the name is empty, the object is returned with packageInstalled left at
 * INSTALL_STATUS_UNKNOW. Otherwise, for deeplink or direct-download ads, it asks AppInstallChecker
 * when a Context is given. The page fields rpage, block, t, sc1 and ht are never filled here; as
 * public fields they can be set afterwards.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdRequestParams;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdDownloadCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdAppInfoCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import app.download.bridge.AppInstallChecker;

public class CupidAdPingbackParams {

    /**
     * Install states; UNKNOW stays in place whenever no install check runs.
     */
    public static final int INSTALL_STATUS_UNKNOW = -1;

    public static final int INSTALL_STATUS_NOT = 0;

    public static final int INSTALL_STATUS_YES = 1;

    /**
     * cupid 跳转类型
     */
    public int clickThroughType;

    /**
     * 创意对应的 App 包名
     */
    public String packageName;

    public int packageInstalled = INSTALL_STATUS_UNKNOW;

    /**
     * Starts as an empty map; getParams for PlayerCupidAdParams replaces it with the source
     * object's own map reference.
     */
    public Map<String, Object> locations = new HashMap<>();

    /**
     * pb: rpage
     */
    public String rpage;

    /**
     * pb: block
     */
    public String block;

    /**
     * pb: t
     */
    public String t;


    /**
     * pb: sc1
     */
    public String sc1;

    /**
     * pb: ht
     */
    public String ht;
    
    public double displayProportion;

    /**
     * 可以滑动跳过的类型
     */
    public String slidingSkipType;

    public String displayArea;

    /**
     * Private so that instances come only from the getParams factories.
     */
    private CupidAdPingbackParams() {

    }

    /**
     * A null argument gives null. Otherwise the result always carries the locations and the
     * click-through type, plus the package name and install state when they apply.
     */
    public static CupidAdPingbackParams getParams(Context context, PlayerCupidAdParams cupidAdParams) {
        if (cupidAdParams == null) {
            return null;
        }

        CupidAdPingbackParams adParams = new CupidAdPingbackParams();
        // An alias of adParams: both names refer to the same object, which is what gets returned.
        CupidAdPingbackParams returnParams = adParams;
        adParams.locations = cupidAdParams.locations;
        final int clickThroughType = cupidAdParams.mCupidClickThroughType;
        adParams.clickThroughType = clickThroughType;

        String packageName = cupidAdParams.mPackageName;
        // With no package name, returns early: packageName stays null and packageInstalled stays
        // -1.
        if (StringUtils2.isEmpty(packageName)) {
            return returnParams;
        }

        adParams.packageName = packageName;

        // A webview click-through counts as a download when an APK download URL is present. This
        // case applies only to this overload.
        boolean isScDownload = clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()
                && !StringUtils2.isEmpty(cupidAdParams.mApkDownloadUrl);
        if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() ||
                clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() || isScDownload) {
            // A null Context skips the check, leaving INSTALL_STATUS_UNKNOW.
            if (context != null) {
                adParams.packageInstalled = AppInstallChecker.isAppInstalled(context, packageName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }

        return returnParams;
    }

    public static CupidAdPingbackParams getParams(Context context, CupidAdBaseCreative baseCreative) {
        return null;
    }

    /**
     * Returns null when the ad or its creative is missing; otherwise records the click-through
     * type and lets updateCreativeObjectParams fill in the package fields.
     */
    public static CupidAdPingbackParams getParams(Context context, CupidAD ad) {
        if (ad == null || ad.getCreativeObject() == null) {
            return null;
        }
        final CupidAdPingbackParams adParams = new CupidAdPingbackParams();
        adParams.clickThroughType = ad.getClickThroughType();

        return updateCreativeObjectParams(context, ad.getClickThroughType(), ad.getCreativeObject(), adParams);
    }

    /**
     * @param clickThroughType cupid 跳转类型
     */
    private static CupidAdPingbackParams updateCreativeObjectParams(Context context, int clickThroughType,
                                                                    Object adCreative, CupidAdPingbackParams returnParams) {
        // Called from getParams(CupidAD) with both arguments already non-null, so this null check
        // only matters for other callers.
        if (adCreative == null || returnParams == null) {
            return null;
        }

        // Each listed creative type exposes getPackageName; any other type gets an empty name and
        // is returned without package data.
        final String packageName;
        if (adCreative instanceof PreAD) {
            packageName = ((PreAD) adCreative).getPackageName();
        } else if (adCreative instanceof CardAdData) {
            packageName = ((CardAdData) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdShopCreative) {
            packageName = ((CupidAdShopCreative) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdCardCreative) {
            packageName = ((CupidAdCardCreative) adCreative).getPackageName();
        } else if (adCreative instanceof AdRequestParams) {
            packageName = ((AdRequestParams) adCreative).getPackageName();
        } else if (adCreative instanceof BannerCommonAD) {
            packageName = ((BannerCommonAD) adCreative).getPackageName();
        } else if (adCreative instanceof AdDisplayInfo) {
            packageName = ((AdDisplayInfo) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdDownloadCreative) {
            packageName = ((CupidAdDownloadCreative) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdAppInfoCreative) {
            packageName = ((CupidAdAppInfoCreative) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdVideoCreative) {
            packageName = ((CupidAdVideoCreative) adCreative).getPackageName();
        } else if (adCreative instanceof CupidAdLinkCreative) {
            packageName = ((CupidAdLinkCreative) adCreative).getPackageName();
        } else {
            packageName = "";
        }

        if (StringUtils2.isEmpty(packageName)) {
            return returnParams;
        }

        returnParams.packageName = packageName;

        // Unlike the PlayerCupidAdParams overload, a webview click-through with a download URL
        // does not trigger an install check here.
        if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() ||
                clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            if (context != null) {
                returnParams.packageInstalled = AppInstallChecker.isAppInstalled(context, packageName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }

        return returnParams;
    }

    /**
     * Only five fields are included; locations and the page fields rpage, block, t, sc1 and ht are
     * left out.
     */
    @Override
    public String toString() {
        return "clickThroughType: " + clickThroughType +
                " packageName: " + packageName +
                " packageInstalled: " + packageInstalled + " displayProportion:" + displayProportion
                + "slidingSkipType" + slidingSkipType;
    }
}
