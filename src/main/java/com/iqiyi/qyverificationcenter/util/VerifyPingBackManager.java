/*
 * Reports verification errors as pingback events. Each public error method tags its three strings
 * with an event name, and the private send adds shared fields from the stored VerifiyConfig and
 * the app's version before handing the map to a PingbackManager. setConfig must be called before
 * any event can be sent. A manager must also come from initPingBack or from the registry under the
 * same business key; without both, events are dropped silently.
 */
package com.iqiyi.qyverificationcenter.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import app.verify.net.VerifyTagProvider;

import com.iqiyi.biologicalprobe.bean.BioCacheManager;
import com.iqiyi.qyverificationcenter.bean.http.VerifiyConfig;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackGlobal;
import org.velreren.android.pingback.PingbackInstanceRegistry;

import pingback.PingbackSender;

@Keep
public class VerifyPingBackManager {

    /**
     * Static, so every sender shares the last value passed to setConfig; while it is null, nothing
     * is sent.
     */
    private static VerifiyConfig config;
    public static final String CT = "verify";
    public static final String T = "11";
    /**
     * The same key is used for the initializer, the registry lookup and the global initialization.
     */
    private static String pingbackBizKey = "com.iqiyi.qyverificatoncenter";
    private static PingbackManager manager;

    /**
     * The four arguments become the diy_event, diy_code, diy_reason and diy_error fields;
     * exceptions are only printed.
     */
    private static void send(String diyEvent, String diyCode, String diyReason, String diyError) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("diy_event", diyEvent);
            params.put("diy_code", diyCode);
            params.put("diy_reason", diyReason);
            params.put("diy_error", diyError);
            send(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(Map<String, String> params) {
        // A manager obtained from the registry is started here, while one created by initPingBack
        // is used as it was returned.
        if (null == manager) {
            manager = PingbackInstanceRegistry.get(pingbackBizKey);
            if (null != manager) {
                manager.start();
            }
        }
        if (config == null || manager == null) {
            return;
        }
        // Common fields are added after the caller's fields, so a caller key with the same name
        // would be overwritten.
        params.put("t", T);
        params.put("diy_captchaType", config.getCaptchaType());
        params.put("diy_appVersion", getVersionName());
        params.put("diy_dfp", config.getDfp());
        params.put("diy_platform", "android_native");
        params.put("diy_sdkVersion", "1.8.9");
        params.put("diy_token", config.getToken());
        // Milliseconds since the epoch, as a decimal string.
        params.put("diy_ts", System.currentTimeMillis() + "");
        // Global setup runs at most once, just before the first event that reaches this point.
        if (!PingbackGlobal.isInitialized()) {
            PingbackGlobal.initialize(pingbackBizKey);
        }
        manager.send(PingbackSender.build(CT, params));

    }

    public static void verifyError(String diyCode, String diyReason, String diyError) {
        send("verify", diyCode, diyReason, diyError);
    }

    public static void initPageError(String owner, String reason, String data) {
        send("initpage", owner, reason, data);
    }


    public static void setConfig(VerifiyConfig verifyingConfig) {
        VerifyPingBackManager.config = verifyingConfig;
    }

    public static void actionError(String owner, String reason, String data) {
        send("action", owner, reason, data);
    }


    public static void encryptError(String owner, String reason, String data) {
        send("encrypt", owner, reason, data);
    }

    /**
     * Failures are only printed; send can still find a manager later through the registry.
     */
    public static void initPingBack(Context context) {
        try {
            PingbackInitializer initializer = new PingbackInitializer(context, pingbackBizKey, new params.TagParamProvider(new VerifyTagProvider()));
            manager = initializer.initAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getVersionName() {
        // Relies on BioCacheManager already holding the Application.
        Context context = BioCacheManager.getInstance().getApplication().getApplicationContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string is sent when the package lookup fails or returns no info.
        return "";
    }

    public static VerifiyConfig getConfig() {
        return config;
    }

}
