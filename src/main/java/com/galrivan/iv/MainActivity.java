/*
 * Hosts the app's home screen and routes launch intents. In onCreate it may finish a non-root
 * instance, sets the layout and schedules a one-time idle task that migrates search history and
 * shows the agreement. Once the agreement is accepted, onPermissionGranted requests runtime
 * permissions, runs licence and cable setup and adds the home fragment. Intents from onCreate and
 * onNewIntent go through handleIntent, which tries the scheme URL path first and falls back to
 * voice-command VIEW intents. The field lastUiMode is shared by onCreate and
 * onConfigurationChanged to detect day/night switches, and lastBackPressTime drives a double-press
 * exit.
 */
package com.galrivan.iv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.uimode.NightMode;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.personal.pub.PersonalService;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSString;

import java.util.List;

import app.startup.DeviceFeatures;
import app.startup.LaunchTimer;

import app.bootstrap.LayoutResIds;
import app.bootstrap.IntentRouter;
import app.bootstrap.StringResIds;
import app.bootstrap.ViewResIds;

import app.locator.ServiceManager;
import app.compat.CableBootstrap;
import app.compat.LicenceHelper;
import app.log2.TimestampLogger;
import app.pingback.PingbackStatistics;
import app.searchhistory.SearchHistoryManager;
import ralrovex.service.RalroVexService;
import home.service.HomeService;
import homepage.HomePageFragment2;
import homepage.PageFactory2;
import lifecycle.observer.LifecycleObserverAdapter;
import playback.PumaDebugUtils;
import router.ServiceRouter;
import ui.theme.ThemeManager2;
import voice.dispatch.VoiceReceiverDispatcher;
import iv.widget.WidgetUtil;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;
import org.velreren.video.module.utils.ThreadUtils;

/**
 * app主界面
 *
 */
@ActivityManagerService.ActivityTag(tag = "IVMainActivity")
public class MainActivity extends TransformActivity implements
        AgreementHelper.AgreementCallback,
        NightMode.NightModeListener,
        HomePageFragment2.StyleRefreshable {

    /**
     * The configuration uiMode last accepted; set in onCreate and replaced in
     * onConfigurationChanged only after first install, so a differing value signals a day/night
     * switch.
     */
    private int lastUiMode;
    private final String logTag = "MainActivity";
    /**
     * SystemClock.elapsedRealtime of the last back press that showed the exit toast; a press
     * within 2000 ms of it exits.
     */
    private long lastBackPressTime = 0;
    /**
     * The observer is added in the constructor, before any lifecycle event is dispatched, and only
     * on devices where one of the two feature flags is set.
     */
    public MainActivity() {
        if (DeviceFeatures.needsLifecycleObserver() || DeviceFeatures.needsLifecycleTracking()) {
            getLifecycle().addObserver(new LifecycleObserverAdapter());
        }
    }

    /**
     * Accepting the agreement runs the same startup path as a later change to agreed.
     */
    @Override
    public void onAgreed() {
        onPermissionGranted();
    }

    /**
     * The super call marks permission as gained, persists that flag and dispatches any pending
     * transform intent before the steps below. The permission requests use request code 0 and do
     * not wait for an answer, so the startup below runs whether or not the user grants them.
     */
    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
            }, 0);
        }
        if (DeviceFeatures.needsBluetoothConnect()) {
            int sdkInt = Build.VERSION.SDK_INT;
            Log.i(logTag, "init()" + " sdkInt: " + sdkInt);
            // BLUETOOTH_CONNECT is a runtime permission from API 31 on, so those levels ask for
            // it here.
            if (sdkInt >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, 0);
                }
            }
        }
        // The order is licence confirmation, cable init, personal state reset, then the home page.
        LicenceHelper.confirmLicenceAndStart();
        CableBootstrap.initCable(this.getApplicationContext());
        ServiceManager.getService(PersonalService.class).reset();

        initHomePage2();

        // Logs the speaker white list and the platform as "name_version".
        TimestampLogger.log("PlatformChecker", SpeakerPreferences.getNewWhiteList(this));
        TimestampLogger.log("PlatformChecker", RalroVexService.getInstance().getPlatformName() + "_" + RalroVexService.getInstance().getPlatformVersion());
    }

    /**
     * Only an accepted agreement starts the app; both answers send a pingback, differing only in
     * rseat "contract_y" or "contract_n".
     */
    @Override
    public void onAgreementChanged(boolean isAgreed) {
        if (isAgreed) {
            onPermissionGranted();
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("private_pop").setBlock("qy_contract").setRseat("contract_y"), false);
        } else {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("private_pop").setBlock("qy_contract").setRseat("contract_n"), false);
        }
    }

    /**
     * Rebuilds nothing if the home fragment already exists, since initHomePage2 only adds a
     * missing one.
     */
    @Override
    public void refreshStyle() {
        initHomePage2();
    }

    /**
     * Uses the fragment tag "HomePageFragment" to make repeated calls add the page at most once.
     * When the page is missing, GlobalConfig.initialized is reset to false before PageFactory2
     * builds a new page that replaces the container contents. commit() runs asynchronously, so the
     * tag lookup finds the fragment only after the transaction has executed.
     */
    private void initHomePage2() {
        Fragment homePage = getSupportFragmentManager().findFragmentByTag("HomePageFragment");
        Log.i(logTag, "initHomePage() isNightModeChanged: " + UiModeUtils.nightMode + " homePageFragment: " + homePage);

        if (homePage == null) {
            GlobalConfig.initialized = false;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            homePage = PageFactory2.getInstance().createPage();
            fragmentTransaction.replace(ViewResIds.homeContainer, homePage, "HomePageFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Only an ACTION_VIEW intent whose data URI has a non-empty "command" query parameter reaches
     * VoiceReceiverDispatcher, together with the app context and the intent extras. For example, a
     * VIEW URI ending in "?command=play" is dispatched, while one without "command", or a MAIN
     * intent, is only logged.
     */
    private void handleViewIntent(Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            Log.i(logTag, "execute: action=" + action);
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                Log.i(logTag, "execute: uri==null");
            } else {
                String command = uri.getQueryParameter("command");
                if (StringUtils2.isEmpty(command)) {
                    Log.i(logTag, "execute: commond=" + command);
                } else {
                    VoiceReceiverDispatcher.INSTANCE.dispatchUri(uri, getApplicationContext(), intent.getExtras());
                }
            }
        }
    }

    private boolean executeSchemeUrl(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String uriString = uri == null ? null : uri.toString();
        if (uriString == null || uriString.length() == 0) {
            Log.i(logTag, "executeSupport: url null or empty");
            return false;
        } else if (uriString.startsWith("iqiyi://com.velreren.video.iv/v1/")) {
            try {
                IQYSString iqysString = new IQYSString(uriString);
                IQYSRequest request = new IQYSRequest(iqysString);
                ServiceRouter.getInstance().executeSyncSupport2(null, request);
            } catch (Exception e) {
                Log.e(logTag, "executeSupport: ", e);
            }
            return true;
        } else {
            Log.i(logTag, "executeSupport: url=" + uriString);
            return false;
        }
    }

    /**
     * Runs on a ThreadUtils worker when started from onNightModeChanged.
     */
    private void refreshTileStyle() {
        HomeService homeService = ServiceManager.getService(HomeService.class);
        homeService.updateTileStyle(MainActivity.this);
    }

    /**
     * A scheme URL is tried first; the view/voice path runs only when executeSchemeUrl reports the
     * URL was not handled.
     */
    private void handleIntent(Intent intent) {
        setIntent(intent);// must store the new intent unless getIntent() will return the old one
        if (!executeSchemeUrl(intent)) {
            handleViewIntent(intent);
        }
    }

    private void resetState() {}

    /**
     * The old and new modes are only logged; on devices with tile style support, the tile style is
     * refreshed off the calling thread.
     */
    @Override
    public void onNightModeChanged(NightMode.NightModeController nightModeController, boolean oldNightMode, boolean newNightMode) {
        Log.i(logTag, "onNightModeStatusChanged() oldStatus: " + oldNightMode + " newStatus: " + newNightMode);
        if (DeviceFeatures.supportsTileStyle()) {
            ThreadUtils.execute(MainActivity.this::refreshTileStyle, "NightModeChanged");
        }
    }

    /**
     * On any listed device flag, back falls through to the default behaviour. Otherwise two
     * presses are needed: a press at 10000 ms shows the toast and stores 10000, and a second at
     * 11500 ms (difference 1500, not over 2000) exits. A second press at 12500 ms instead
     * (difference 2500) shows the toast again and stores 12500. A difference of exactly 2000
     * counts as the second press.
     */
    @Override
    public void onBackPressed() {
        long eventTimeInMillis = SystemClock.elapsedRealtime();
        if (DeviceFeatures.usesDirectBack() || DeviceFeatures.usesPlainBack() || DeviceFeatures.usesSystemBack()
                || DeviceFeatures.usesDefaultBack() || DeviceFeatures.usesNativeBack() || DeviceFeatures.usesStandardBack()
                || DeviceFeatures.checksTaskRoot() || DeviceFeatures.handlesLaunchIntent() || DeviceFeatures.supportsMultiDisplay()) {
            super.onBackPressed();
        } else {
            if (eventTimeInMillis - lastBackPressTime > 2000L) {
                lastBackPressTime = eventTimeInMillis;
                ToastUtils2.showToastMessage(QyContext.getAppContext(), "再次点击返回键退出app", Toast.LENGTH_SHORT);
            } else {
                // Activity.getDisplay needs API 30 (R), so the per-display close is limited to
                // that level and to multi-display devices; all other cases clear every tracked
                // activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && DeviceFeatures.supportsMultiDisplay()) {
                    // only close the activities shown on the same display as this one
                    Display currentDisplay = getDisplay();
                    // If this activity's display is unknown, displayId is null and the filter
                    // matches every activity. The filter also matches an activity whose own
                    // display is unknown.
                    Integer displayId = currentDisplay == null ? null : currentDisplay.getDisplayId();
                    ActivityManagerService manager = ActivityManagerService.getInstance();
                    List<ActivityInfo> targets = manager.getActivityInfoList(info -> {
                        Display display = info.getActivity().getDisplay();
                        Integer infoDisplayId = display == null ? null : display.getDisplayId();
                        return displayId == null || infoDisplayId == null || displayId.equals(infoDisplayId);
                    });
                    for (ActivityInfo target : targets) {
                        target.getActivity().finish();
                    }
                } else {
                    ActivityManagerService.getInstance().clearAllActivity();
                }
            }
        }
    }

    /**
     * A change of uiMode after first install sets UiModeUtils.nightMode to true in either
     * direction and records the new mode. During first install neither is updated, so the stored
     * mode stays the value read in onCreate. The super call comes after this bookkeeping.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int currentUiDayNightMode = configuration.uiMode;
        Log.i(logTag, "onConfigurationChanged() uiMode: " + currentUiDayNightMode
                + " mUiMode: " + lastUiMode
                + " needShow: " + FirstInstallUtils.isFirstInstall());
        if (lastUiMode != currentUiDayNightMode) {
            if (!FirstInstallUtils.isFirstInstall()) {
                UiModeUtils.nightMode = true;
                lastUiMode = currentUiDayNightMode;
            }
        }

        super.onConfigurationChanged(configuration);
    }

    /**
     * On flagged devices, an instance that is not the task root finishes itself unless the
     * first-install agreement still has to be shown. finish() does not return from onCreate, so
     * the setup below still runs for that instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DeviceFeatures.handlesLaunchIntent() || DeviceFeatures.checksTaskRoot() || DeviceFeatures.routesLaunchIntent()) {
            boolean needShowAgreement = FirstInstallUtils.isFirstInstall();
            Log.i(logTag, "onCreate() isTaskRoot: " + isTaskRoot()
                    + " needShowArgreement: " + needShowAgreement);
            if (!isTaskRoot()) {
                if (!needShowAgreement) {
                    // 如果没需要的话才finish
                    finish();
                }
            }
        }
        TimerUtil.INSTANCE.logElapsed("MainActivity onCreate");
        ThemeManager2.getInstance().setBackgroundColorRes(this, StringResIds.appNameResId);
        super.onCreate(savedInstanceState);
        LaunchTimer.getInstance().handleIntent(getIntent());

        setContentView(LayoutResIds.mainLayout);
        // Returning false removes the idle handler after one run, so history migration and the
        // agreement dialog happen once, when the main queue first goes idle after creation.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                SearchHistoryManager.getInstance().migrateOldHistory();
                // This activity is both the context for the dialog and the AgreementCallback that
                // receives onAgreed or onAgreementChanged.
                new AgreementHelper().showAgreement(MainActivity.this, MainActivity.this);
                return false;
            }
        });
        if (DeviceFeatures.supportsWidget()) {
            WidgetUtil.pushWidgetUpdate(getApplicationContext());
        }
        UiModeUtils.registerUiModeListener(this);
        // Sets the baseline that onConfigurationChanged compares against.
        lastUiMode = getResources().getConfiguration().uiMode;
        if (DeviceFeatures.handlesLaunchIntent() || DeviceFeatures.routesLaunchIntent()) {
            Log.i(logTag, "onCreate() intent: " + getIntent().toString());
            handleIntent(getIntent());
        }
        if (SpeakerPreferences.isPumaLogEnabled(this)) {
            // new Handler() binds to the main looper here, so the Puma log opens on the main
            // thread 300 ms later.
            new Handler().postDelayed(PumaDebugUtils::openPumaLog, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate.
        UiModeUtils.unregisterUiModeListener(this);
    }

    /**
     * The super call pre-dispatches the transform and, after permission, dispatches it.
     * IntentRouter then sees the new intent, and on flagged devices handleIntent calls setIntent
     * so that later getIntent() calls return it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentRouter.getInstance().routeIntent(this, intent);
        if (DeviceFeatures.handlesLaunchIntent() || DeviceFeatures.routesLaunchIntent()) {
            Log.i(logTag, "onNewIntent() intent: " + intent.toString());
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logs the elapsed startup time when focus first arrives, before the super call.
        TimerUtil.INSTANCE.logElapsed("MainActivity onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }
}
