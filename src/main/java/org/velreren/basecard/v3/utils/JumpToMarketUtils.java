package org.velreren.basecard.v3.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.RomDetector;

import app.core.compat.ActivityStartHook;

import app.logging.Logger2;

public class JumpToMarketUtils {
    private static final String TAG = "JumpToMarketUtils";
    /**
     * Reports whether pkgName resolves through PackageManager. A NameNotFoundException is
     * swallowed and leaves packageInfo null, so a missing package returns false. A null or empty
     * name also returns false without any lookup.
     */
    private static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e1) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Matches the manufacturer string case-insensitively, so "Samsung" and "SAMSUNG" both count.
     */
    private static boolean isSamsung() {
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    /**
     * 启动到app详情界面
     *
     * @param appPkg    app的包名
     */
    public static boolean jumpToMarket(Context mContext, String appPkg) {
        Logger2.log(TAG,"launcherMarket");
        // An app that is already installed gets no store page, and the method returns false.
        if(checkAppInstalled(mContext,appPkg)){
            return false;
        }
        boolean valid = false;
        Intent intent = null;
        String marketPkg = null;
        try {
            //判断是三星手机
            if (isSamsung()) {
                return launcherSamsungappsMarket(mContext, appPkg);
            } else {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (RomDetector.isVivo()) {
                    marketPkg = "com.bbk.appstore";
                } else if (RomDetector.isOppo()) {
                    // From Android 10 (API 29) onward, OPPO devices are sent to a different store
                    // package than on older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        marketPkg = "com.heytap.market";
                    } else {
                        marketPkg = "com.oppo.market";
                    }
                } else if (RomDetector.isEmui()) {
                    marketPkg = "com.huawei.appmarket";
                } else if (RomDetector.isMiui()) {
                    marketPkg = "com.xiaomi.market";
                } else if (RomDetector.isFlyme()) {
                    marketPkg = "com.meizu.mstore";
                }
                // no known market on this ROM: nothing to open
                if (marketPkg != null) {
                    intent.setPackage(marketPkg);
                    valid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return marketPkg != null;
        }
        // The result is true once an intent has been built, even if the start below throws or the
        // hook cancels it.
        if (valid) {
            try {
                ActivityStartHelper.startActivity(mContext, intent);
            } catch (Exception anfe) {
                anfe.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 启动到三星app详情界面
     */
    private static boolean launcherSamsungappsMarket(Context context, String pkg) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg);
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            ActivityStartHelper.startActivity(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // 没有安装三星应用市场
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All store launches go through this class, so the hook sees every intent before
     * Context.startActivity.
     */
    public static class ActivityStartHelper {
        public static void startActivity(Context context, Intent intent) {
            // the hook may veto the start by returning null
            Intent checkedIntent = ActivityStartHook.process(intent, null, null, context);
            if (checkedIntent == null) {
                return;
            }
            context.startActivity(checkedIntent);
        }
    }
}
