/*
 * Sets up the app process in two phases: onBaseContextReady binds context holders and, outside the
 * little and downloader processes, starts the screen strategy, the RalroVex service and activity
 * tracking, then onAppCreate picks the night mode, prepares native libraries and calls
 * initModules. initModules runs only in the main process: it wires cashier callbacks, fills
 * AppConfig2 and the loggers, starts the InitHelper SDK and registers a switch listener whose JSON
 * payload is fanned out into SpeakerPreferences, danmaku, cockpit lamp and member settings.
 * Process lifecycle callbacks toggle GlobalFlags.enabled and notify the service, and getResources
 * applies AutoSize density adaptation on the main thread.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.galrivan.iv.ivbase.ObserverRegistry;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.ivbase.util.SecurityUtils;
import com.galrivan.iv.ivbase.util.SpeakerDebugConfig;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.CoreApplication;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.screen.ScreenStrategy;
import com.galrivan.iv.ivcore.screen.SysBarManager;
import com.galrivan.iv.member.MemberService;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import app.startup.GlobalFlags;
import app.startup.IvPrefs;
import app.startup.IvSdkInitializer;

import app.bootstrap.ActivityLifecycleLogger;
import app.bootstrap.PassportUiImpl;
import app.bootstrap.NativeLibLoader;
import app.bootstrap.RetryStrategyAdapter;

import app.player2.AppConstants2;

import app.compat.InitHelper;
import app.compat.InitOptions;
import app.compat.LicenceHelper;

import app.context.AppContext;
import app.config3.AppConfig2;
import app.globals.AppHolder;
import app.fusion.FusionCarInfo;
import app.fusion.SwitchCallback;
import app.cashier.CashierCallbacks;
import app.cashier.CashierManager;
import app.callback4.DebugFlags;
import app.lifecycle2.ApplicationInitializer;
import app.player.RetryUrlMatcher;
import app.coupon.FloatAdCouponManager;
import app.speaker.web.SpeakerWebLauncher;
import app.speaker.web.WebViewLauncher;
import h5.H5PageOpener;
import app.launch.DailyLaunchGate;
import app.launch.AppLaunchPingback;
import app.log2.LogManager;
import app.logging.Logger2;
import iv.prefs.LottieDownloader;
import passport.sdk.PassportSdk;
import playrecord.HistoryController;
import popup.LoginGuideController;
import payment.CashierEventListener;
import payment.PayResultListener;
import app.download.bridge.AppInstallChecker;
import ralrovex.service.RalroVexService;

import me.jessyan.autosize.AutoSizeCompat;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.NetworkLog;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;
import org.velreren.video.module.utils.LogUtils;

import java.util.HashMap;

public class IVApplication extends com.galrivan.iv.ivbase.BaseApplication {
    /**
     * Per-thread marker that is non-null only while getResources is running density adaptation, so
     * a nested getResources call on the same thread skips adaptation.
     */
    private final ThreadLocal<Object> resourcesGuard = new ThreadLocal<>();
    /**
     * Assigned partway through initModules. The first-install observer dereferences it when it
     * fires, so that event must come after the assignment.
     */
    InitHelper sdkClient;
    /**
     * Set in onBaseContextReady, and only for processes that pass the little and downloader
     * checks.
     */
    private String currentProcessName;

    public IVApplication() {
        Log.i("IVApplication", "IVApplication: new");
    }

    /**
     * Builds fresh SDK options on each call. Every logging flag follows the debug-log preference,
     * so a changed preference takes effect the next time options are built.
     */
    private InitOptions buildConfig() {
        boolean isDebug = SpeakerPreferences.isDebugLogEnabled(this);
        InitOptions options = InitOptions.create();
        options.setDebug(isDebug);
        options.setCoreLog(isDebug);
        options.setAudioLog(isDebug);
        options.setPlayerLog(isDebug);
        options.setPlayerLog(isDebug);
        // On a first install the player is not started here. The observer registered in
        // initModules starts it later.
        options.setDirectInitPlayer(!FirstInstallUtils.isFirstInstall());
        return options;
    }

    private void initModules() {
        // Secondary processes get none of the SDK, cashier, config or lifecycle wiring below.
        if (!isMainProcess()) {
            return;
        }

        // On a first install, player initialization waits for the ObserverRegistry event, which is
        // logged as a licence confirmation. That event also sends a normal-launch pingback with 0.
        if (FirstInstallUtils.isFirstInstall()) {
            ObserverRegistry.INSTANCE.addObserver(new ObserverRegistry.Observer2() {
                @Override
                public void onEvent() {
                    Log.i("IVApplication", "LicenseObservable onConfirm");
                    IVApplication.this.sdkClient.initPlayer(IVApplication.this, IVApplication.this.buildConfig().getOptions());
                    AppLaunchPingback.deliverNormalLaunch(0L);
                }
            });
        }
        RalroVexService.getInstance().start();

        // Replaces a missing or empty stored car info value with an empty JSON object.
        if (TextUtils.isEmpty(SharedPreferencesFactory.get(QyContext.getAppContext(), "sp_fusion_car_info", ""))) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "sp_fusion_car_info", "{}");
        }

        CashierManager.getInstance().setCashierCallback(new CashierEventListener());
        CashierManager.getInstance().setPayCallback(new PayResultListener());
        CashierCallbacks.INSTANCE.setDialogCallback(new RetryStrategyAdapter());

        // AppConfig2 is filled before the SDK init below. Several values come from
        // RalroVexService, which was started a few lines above.
        AppConfig2 appConfig = AppConfig2.INSTANCE;
        appConfig.setUserAgent(AppInstallChecker.getClientVersion(QyContext.getAppContext()));
        appConfig.setTraceId("YOUR_APP_KEY");
        appConfig.requestKey("YOUR_REQUEST_KEY");
        appConfig.environmentType("909");
        appConfig.ndkVersion("ndk64");
        appConfig.retryLimit(1);
        appConfig.maxQueueSize(RalroVexService.getInstance().getMaxQueueSize());
        appConfig.setProtocolVersion(SharedPreferencesFactory.get(this, "support_immersive_mode", 1));
        appConfig.deviceName(RalroVexService.getInstance().getDeviceName());
        appConfig.language(EnvInterceptor.getInstance().getBaseUrl());
        // This targets app.config.AppConfig2, a different class from the imported
        // app.config3.AppConfig2 used just above.
        app.config.AppConfig2.INSTANCE.setSessionToken("YOUR_APP_KEY");

        Log.i("IVApplication", "set model ");
        RalroVexService.getInstance().getModel();

        boolean isDebug = SpeakerPreferences.isDebugLogEnabled(this);
        SpeakerDebugConfig.setCustomerDebugOn(isDebug);
        Logger2.setDebug(isDebug);
        NetworkLog.setDebug(isDebug);
        SpeakerLog.setEnabled(isDebug);
        LogUtils.setDebug(true);

        // Passenger and vehicle fields that are handed to the SDK's init9 together with the
        // options.
        HashMap<String, String> carInfoMap = new HashMap<>();
        carInfoMap.put("vin", RalroVexService.getInstance().getVin());
        carInfoMap.put("app_position", RalroVexService.getInstance().getAppPosition());
        carInfoMap.put("passenger_gender", RalroVexService.getInstance().getPassengerGender());
        carInfoMap.put("passenger_age", RalroVexService.getInstance().getPassengerAge());
        FusionCarInfo carInfo = FusionCarInfo.INSTANCE;
        carInfo.setBrand(RalroVexService.getInstance().getBrand());
        carInfo.setModel(RalroVexService.getInstance().getModel());

        sdkClient = new InitHelper(this);
        sdkClient.init9(this, buildConfig().getOptions(), carInfoMap);

        // The switch payload is handled key by key inside one try block. A malformed payload, or a
        // getInt on a non-numeric value, skips every key after it in that block. net_super_control
        // sits in its own try block, so it is still applied whenever the JSON itself parsed.
        sdkClient.setPingbackListener(new SwitchCallback() {
            @Override
            public void onSuccess(String switchInfo, String excInfo) {
                JSONObject ivJson = null;
                try {
                    // If switchInfo is not valid JSON, ivJson stays null and both blocks skip all
                    // keys.
                    ivJson = new JSONObject(switchInfo);
                    Log.i("IVApplication", "ivJson:" + ivJson.toString());
                    // Always writes the GalaDevice preference, falling back to 7 when "touping" is
                    // absent.
                    parseTouPing(ivJson);
                    // When the key is absent, risk control is reset to "0", so an earlier cloud
                    // value does not carry over.
                    if (ivJson.has("iv_sdk_risk_controll")) {
                        Log.i("IVApplication", "ivJson has iv_sdk_risk_controll");
                        SpeakerPreferences.setIvRiskControl(
                            QyContext.getAppContext(), ivJson.getString("iv_sdk_risk_controll"));
                    } else {
                        Log.i("IVApplication", "ivJson has not iv_sdk_risk_controll");
                        SpeakerPreferences.setIvRiskControl(QyContext.getAppContext(), "0");
                    }
                    if (ivJson != null && ivJson.has("lamp_xiaopeng_emotion")) {
                        String configStr = ivJson.getString("lamp_xiaopeng_emotion");
                        AutoCockpitPresenter.getInstance().resolveEmotion(configStr);
                    }
                    if (ivJson != null && ivJson.has("lamp_xiaopeng_list")) {
                        String configStr = ivJson.getString("lamp_xiaopeng_list");
                        AutoCockpitPresenter.getInstance().resolveDemoList(configStr);
                    }
                    //平台白名单
                    if (ivJson != null && ivJson.has("url_platform_white_list")) {
                        String urlWhiteList = ivJson.getString("url_platform_white_list");
                        Log.i("IVApplication", "onSuccess() urlWhiteList: " + urlWhiteList);
                        SpeakerPreferences.setUrlWhiteList(QyContext.getAppContext(), urlWhiteList);
                    }
                    //配置试看时长
                    if (ivJson != null && ivJson.has("video_try_listen_time")) {
                        int tryListenTime = ivJson.getInt("video_try_listen_time");
                        SpeakerPreferences.setVideoTryListenTime(QyContext.getAppContext(), tryListenTime);
                    }

                    if (ivJson != null && ivJson.has("car_info")) {
                        String carInfo = ivJson.getString("car_info");
                        FusionCarInfo.INSTANCE.loadCarInfo(carInfo);
                    }

                    if (ivJson != null && ivJson.has("danmaku_def")) {
                        try {
                            String def = ivJson.getString("danmaku_def");
                            JSONObject defObj = new JSONObject(def);
                            //弹幕
                            JSONObject brandModelObj = defObj.optJSONObject(Build.BRAND + "_" + Build.MODEL);
                            if (brandModelObj == null) {
                                brandModelObj = defObj.optJSONObject("def");
                            }
                            if (brandModelObj != null) {
                                //配置开关
                                boolean enable = brandModelObj.optBoolean("enable", true);
                                //默认开关
                                boolean defOpen = brandModelObj.optBoolean("def_open", true);
                                int personalMask = brandModelObj.optInt("per_mask_set", 1);//默认1

                                //保存配置
                                DanmakuService.getInstance().setDefaultOpen(defOpen);
                                DanmakuService.getInstance().setEnabled(enable);
                                DanmakuService.getInstance().setPersonalMaskSetting(personalMask);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (ivJson != null && ivJson.has("cashier_control")) {
                        Log.i("IVApplication", "onSuccess: " + ivJson.getString("cashier_control"));
                        String isOnceRequest = ivJson.getString("cashier_control");
                        MemberService.getInstance().setCashierControl(isOnceRequest);
                    }

                    //是否支持画中画
                    if (ivJson != null && ivJson.has("support_pip")) {
                        String isSupport = ivJson.getString("support_pip");
                        // Only the exact string "1" turns the PiP switch on. Any other value turns
                        // it off.
                        SpeakerPreferences.setPipCloudSwitch(QyContext.getAppContext(), isSupport.equals("1"));
                    }

                    if (ivJson != null && ivJson.has("login_tips")) {
                        String tips = ivJson.getString("login_tips");
                        LoginGuideController.Companion.getInstance().onDataLoaded(tips, true);
                    }
                    //后台自动播放音频控制
                    if (ivJson != null && ivJson.has("background_auto_audio_play")) {
                        int switch_ = ivJson.getInt("background_auto_audio_play");
                        SpeakerPreferences.setAutoAudioPlay(QyContext.getAppContext(), switch_);
                    }
                    //忽略播放器返回的回调
                    if (ivJson != null && ivJson.has("ignore_player_back_caller")) {
                        int switch_ = ivJson.getInt("ignore_player_back_caller");
                        SpeakerPreferences.setIgnorePlayerBackCaller(QyContext.getAppContext(), switch_);
                    }

                    if (ivJson != null && ivJson.has("canRecordScreen")) {
                        int switch_ = ivJson.getInt("canRecordScreen");
                        SpeakerPreferences.setCanRecordScreen(QyContext.getAppContext(), switch_);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // The reset only happens when a dialog callback is registered
                    // (RetryStrategyAdapter was set earlier in initModules) and the control string
                    // is non-empty.
                    if (ivJson != null && ivJson.has("net_super_control")) {
                        String control = ivJson.optString("net_super_control");
                        RetryUrlMatcher dialogCallback = CashierCallbacks.INSTANCE.getDialogCallback();
                        if (dialogCallback != null && !TextUtils.isEmpty(control))
                            dialogCallback.reset(control);
                    }
                } catch (Throwable throwable) {
                    Log.e("IVApplication", "onSuccess: ", throwable);
                }
            }
        });
        // ON_STOP and ON_START fire when the whole app leaves or enters the foreground, not per
        // activity. On devices that ignore the app lifecycle, only the logging, DebugFlags and
        // history calls run.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private void onAppBackground() {
                Log.i("IVApplication", "onAppBackground: ");
                DebugFlags.onAppBackground(IVApplication.this);
                if (!DeviceFeatures.ignoresAppLifecycle()) {
                    RalroVexService.getInstance().onAppBackground();
                    GlobalFlags.enabled = false;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private void onAppForeground() {
                Log.i("IVApplication", "onAppForeground: ");
                // Cloud play records are refreshed on every return to the foreground, regardless
                // of device features.
                HistoryController.getInstance().getCloudRCByPage("initRC", 1, null, true);
                if (!DeviceFeatures.ignoresAppLifecycle()) {
                    RalroVexService.getInstance().onAppForeground();
                    GlobalFlags.enabled = true;
                }
            }
        });

        SpeakerWebLauncher.setCallback(new WebViewLauncher() {
            @Override
            public void openWebView(Context context, String id, String title, boolean enableLocation, boolean popup) {
                // Forwards each web page request to the H5 opener with its fourth flag fixed to
                // true.
                H5PageOpener.openH5PageWithOptions(context, id, title, enableLocation, true, popup);
            }
        });

        // Reads "isFirstInstall" from the "default_sharePreference" file with a default of true.
        // The licence is confirmed and started here only when that stored value is false.
        boolean isLivePrivacyVersion = SharedPreferencesFactory.get(this, "isFirstInstall", true, "default_sharePreference");
        if (!isLivePrivacyVersion) {
            LicenceHelper.confirmLicenceAndStart();
        }
        IvSdkInitializer.getInstance().init(this);

        // An existing listener is kept; PassportUiImpl is installed only when none is set.
        if (PassportSdk.pushListener == null) {
            PassportSdk.pushListener = new PassportUiImpl();
        }

        FloatAdCouponManager.fetchAllCoupons();
        RalroVexService.getInstance().start();
        LottieDownloader.prefetchAssets();
        LogManager.INSTANCE.init(this);

        // App mode 0 is chosen when any one of the four device features is present.
        if (DeviceFeatures.hasFixedOrientation() || DeviceFeatures.hasLockedOrientation()
                || DeviceFeatures.hasPinnedOrientation() || DeviceFeatures.needsSoLoader()) {
            AppConstants2.setAppMode(0);
        }
    }

    private boolean isMainProcess() {
        return QyContext.isMainProcess(this);
    }

    /**
     * "touping" may arrive as a nested object or as a JSON string; both are reparsed with Gson.
     * Example: {"touping":"{\"GalaDevice\":3}"} stores 3. A missing key, a non-primitive value or
     * any parse error, such as a non-numeric GalaDevice, leaves the default 7. The result is
     * written to IvPrefs asynchronously through apply.
     */
    private static void parseTouPing(JSONObject rootObj) {
        int defaultGalaDevice = 7;
        try {
            if (rootObj.has("touping")) {
                Object json = rootObj.get("touping");
                JsonObject dataParam = null;
                if (json instanceof JSONObject) {
                    // Reserializes the org.json object so that Gson can read it.
                    dataParam = JsonParser.parseString(json.toString()).getAsJsonObject();
                } else if (json instanceof String) {
                    String string = json.toString();
                    dataParam = JsonParser.parseString(string).getAsJsonObject();
                }
                if (dataParam != null) {
                    JsonElement access = dataParam.get("GalaDevice");
                    if (access instanceof JsonPrimitive) {
                        defaultGalaDevice = access.getAsJsonPrimitive().getAsInt();
                    }
                }
            }
        } catch (Exception e) {
        }
        Log.i("IVApplication", "parseTouPing: mGalaDevice=" + defaultGalaDevice);
        IvPrefs.getInstance().edit().putInt("IPS.mGalaDevice", defaultGalaDevice).apply();
    }

    @Override
    public Resources getResources() {
        // Little processes skip density adaptation and return plain resources.
        if (isLittleProcess()) {
            Log.e("IVApplication", "attachBaseContextThis: isLittleProcess=true");
            return super.getResources();
        }
        // The guard keeps density adaptation from re-entering getResources() on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper() && resourcesGuard.get() == null) {
            try {
                resourcesGuard.set(super.getResources());
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
            } catch (Exception ex) {
            } finally {
                // Clearing the guard in finally lets the next top-level call adapt again, even if
                // AutoSize threw; its exceptions are swallowed.
                resourcesGuard.remove();
            }
        }
        return super.getResources();
    }

    @Override
    protected void onBaseContextReady(Context baseContext) {
        TimerUtil.INSTANCE.logElapsed("IVApplication attachBaseContext");
        // AppContext receives the application itself before the base class setup runs.
        AppContext.getInstance().setBaseContext(this);
        super.onBaseContextReady(baseContext);
        // Both AppHolder fields are filled from CoreApplication.getApplication() after the super
        // call.
        AppHolder.application = CoreApplication.getApplication();
        app.card2.AppHolder.application = CoreApplication.getApplication();
        QyContext.bindContext(baseContext);
        DeviceFeatures.premiumFlag = Boolean.FALSE;
        // Little and downloader processes stop after context binding. They get no screen strategy,
        // service init or activity tracking.
        if (isLittleProcess() || isDownloaderProcess()) {
            Log.e("IVApplication", "attachBaseContextThis: isLittleProcess=true");
            return;
        }
        ScreenStrategy.getInstance().init(this);
        RalroVexService.getInstance().init();
        currentProcessName = QyContext.getCurrentProcessName(CoreApplication.getApplication());
        SecurityUtils.INSTANCE.getDfp();
        // Mirrors activity state into ActivityStackManager (push on create, resume, pause, remove
        // on destroy) and forwards create, resume, stop and destroy to RalroVexService.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackManager.getInstance().pushActivity(activity);
                RalroVexService.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityStackManager.getInstance().resumeActivity(activity);
                RalroVexService.getInstance().onActivityResumed(activity);
                // Runs on every activity resume, so the daily launch check is repeated each time.
                DailyLaunchGate.checkDaily(0);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityStackManager.getInstance().pauseActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                RalroVexService.getInstance().onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The service is told about the destruction before the activity leaves the stack.
                RalroVexService.getInstance().onActivityDestroyed(activity);
                ActivityStackManager.getInstance().removeActivity(activity);
            }
        });
    }

    @Override
    public void onAppCreate() {
        TimerUtil.INSTANCE.logElapsed("IVApplication onCreate");
        super.onAppCreate();
        // The lifecycle logger is registered in every process, including the little and downloader
        // processes that return just below.
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
        if (isLittleProcess() || isDownloaderProcess()) {
            Log.e("IVApplication", "attachBaseContextThis: isLittleProcess=true");
            return;
        }
        if (DeviceFeatures.needsAppInitializer()) {
            new ApplicationInitializer().onAppInit(this);
        }
        if (!DeviceFeatures.hasFixedUiMode()) {
            // Example: a dark-default device with a theme switch gives 2, and a light-default one
            // gives 1. Without a switch the default is 0. A saved night-mode preference overrides
            // it: 0 follows the system, 1 forces day, any other value forces night.
            int defMode;
            if (DeviceFeatures.isDarkDefault()) {
                defMode = DeviceFeatures.hasThemeSwitch() ? 2 : 0;
            } else {
                defMode = DeviceFeatures.hasThemeSwitch() ? 1 : 0;
            }
            defMode = SpeakerPreferences.getNightMode(this, defMode);
            Log.i("IVApplication", "onCreateThis() nightMode:" + defMode);
            switch (defMode) {
                case 0:
                    UiModeUtils.resetUiMode();
                    break;
                case 1:
                    UiModeUtils.setNightMode(false);
                    break;
                default:
                    UiModeUtils.setNightMode(true);
                    break;
            }
        } else if (DeviceFeatures.followsSystemUiMode()) {
            UiModeUtils.resetUiMode();
        }
        // Runs after the choice above, so these devices end in night mode whatever the preference
        // says.
        if (DeviceFeatures.usesDarkCockpit() || DeviceFeatures.usesDarkDisplay()) {
            UiModeUtils.setNightMode(true);
        }
        if (!DeviceFeatures.usesSystemNativeLibDir()) {
            // The native library directory is redirected before SoLoader starts, so SoLoader sees
            // the redirected location.
            NativeLibLoader.redirectNativeLibDir(this);
        }
        if (DeviceFeatures.needsSoLoader()) {
            Log.i("IVApplication", "nativeLibraryDir: " + getApplicationInfo().nativeLibraryDir);
            try {
                SoLoader.init(this, 8);
            } catch (Exception err) {
                Log.i("IVApplication", "SoLoader.init: " + err);
            }
        }
        // Also forces night mode after all earlier choices.
        if (DeviceFeatures.usesDarkTheme()) {
            UiModeUtils.setNightMode(true);
        }
        // Module setup follows UI mode and native library preparation. The system bar delegate is
        // initialized after it.
        initModules();
        SysBarManager.getDelegate().init(this);

        TimerUtil.INSTANCE.logElapsed("IVApplication onCreate end");
    }
}
