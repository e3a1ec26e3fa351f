/*
 * Holds the device-fingerprint cloud configuration in static fields and fetches it until one is
 * stored. requestConfig sends a request through a CloudConfigCallback, which fills dfpConfig and
 * configKeyBytes and then hands a FingerprintKeyConfig to an inner callback. That inner callback
 * stores the config in fingerprintCloudConfig and may register activity lifecycle monitoring. The
 * other methods read dfpConfig and use defaults until it arrives, so their answers can change once
 * the response lands.
 */
package app.fingerprint2;

import android.app.Application;
import android.content.Context;

import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.fingerprint3.FingerPrintConfig;
import app.core.AppUtils;
import app.env.FingerprintEnv;
import app.monitor.ActivityLifecycleHandler;
import app.monitor.ActivityMonitor;
import fputil.AppLogger;

public class CloudManager {

    /**
     * Starts true and is switched off by the first successful config, which gates the monitor
     * setup in requestConfig.
     */
    public static boolean enabled = true;

    public static CloudConfigBean.ContentBean.DfpConfigBean dfpConfig;

    /**
     * Percentage sampling. nextInt(100) yields 0 to 99, so a switch of 30 passes for 31 of the 100
     * draws, 0 passes only on a draw of 0, and 99 or more always passes. Without a config the
     * result is false.
     */
    public static boolean shouldCheckPackageCollision() {
        if (dfpConfig == null) {
            return false;
        }
        return dfpConfig.getPackage_collision_switch() >= new Random().nextInt(100);
    }

    /**
     * Without a configured list, a one-element default list is used. Any exception while building
     * or searching the list returns true.
     */
    public static boolean isExcludedPackage(Context context) {
        String currentPackage = context.getPackageName();
        try {
            List<String> excludeList;
            if (dfpConfig != null && dfpConfig.getExclude_package_list() != null
                    && !dfpConfig.getExclude_package_list().isEmpty()) {
                // The configured value is a semicolon-separated list matched exactly, e.g. "a;b"
                // matches packages a and b.
                excludeList = new ArrayList<>(Arrays.asList(dfpConfig.getExclude_package_list().split(";")));
            } else {
                excludeList = new ArrayList<>(Collections.singletonList("com.velreren.video"));
            }
            return excludeList.contains(currentPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public static boolean setEnabled(boolean enable) {
        enabled = enable;
        return enabled;
    }

    public static int getPackageListCacheDays() {
        // A missing config and a value of 0 both mean 7 days.
        if (dfpConfig == null || dfpConfig.getPackage_list_cache_days() == 0) {
            return 7;
        }
        return dfpConfig.getPackage_list_cache_days();
    }

    /**
     * Set by the request callback; a non-null value makes requestConfig return early.
     */
    public static FingerprintKeyConfig fingerprintCloudConfig;

    /**
     * Decrypted key payload bytes, written by CloudConfigCallback.
     */
    public static byte[] configKeyBytes;

    public static void requestConfig() {
        FpDebugLog.log("CloudManager.requestConfig");
        // Only a stored config stops a new request, so two calls made before the first response
        // both send one.
        if (fingerprintCloudConfig != null) {
            FpDebugLog.log("Finger:CloudManager---->", "云配已经获取过，直接使用");
            return;
        }
        try {
            //获取云配
            AppLogger.FingerprintCallback appInfoCallback = new AppLogger.FingerprintCallback() {
                @Override
                public void onError(String error) {
                    FpDebugLog.log(error);
                }

                @Override
                public void onSuccess(Object config) {
                    fingerprintCloudConfig = (FingerprintKeyConfig) config;
                    // enabled is cleared before the setup, so the monitor is registered at most
                    // once while enabled stays false.
                    if (enabled) {
                        setEnabled(false);
                        // TV devices never get monitoring. Others go through the same percentage
                        // sampling as shouldCheckPackageCollision, using dynamic_switch. dfpConfig
                        // is already set here, because CloudConfigCallback assigns it before
                        // calling onSuccess.
                        if (!FingerPrintConfig.info.isTv() && dfpConfig != null
                                && dfpConfig.getDynamic_switch() >= new Random().nextInt(100)) {
                            ActivityMonitor monitor = ActivityMonitor.Holder.INSTANCE;
                            // When no application is recorded, it is fetched by reflection from
                            // ActivityThread.currentApplication. If that fails, it stays null and
                            // the setup is skipped.
                            if (AppUtils.application == null) {
                                try {
                                    AppUtils.application = (Application) Class.forName("android.app.ActivityThread")
                                            .getMethod("currentApplication").invoke(null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Application application = AppUtils.application;
                            if (application != null) {
                                monitor.attach(AppUtils.currentActivity());
                                // activityState becomes 1 only when an activity was current at
                                // attach time.
                                if (AppUtils.currentActivity() != null) {
                                    ActivityMonitor.activityState = 1;
                                }
                                // The lifecycle handler is created once and reused for every later
                                // registration.
                                if (monitor.lifecycleCallbacks == null) {
                                    monitor.lifecycleCallbacks = new ActivityLifecycleHandler(monitor);
                                }
                                application.registerActivityLifecycleCallbacks(monitor.lifecycleCallbacks);
                            }
                        }
                    }
                }
            };

            // The i18n flag picks both the URL here and which config block CloudConfigCallback
            // keeps.
            String requestUrl = FingerprintEnv.isI18n() ? FingerprintEnv.i18nConfigUrl : FingerprintEnv.configUrl;

            FingerprintConfigCallback callback = new CloudConfigCallback(appInfoCallback);
            AppUtils.request(requestUrl, null, callback, true);
        } catch (Throwable throwable) {
            FpDebugLog.log(throwable.getMessage());
        }
    }

}
