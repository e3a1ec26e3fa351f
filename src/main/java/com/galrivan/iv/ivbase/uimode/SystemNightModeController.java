/*
 * Applies the user's night mode through AppCompatDelegate and keeps a cached isNight flag, telling
 * listeners only when that flag flips. Requests are bit flags checked against modeMask, saved in a
 * NightModeStore, then passed to AppCompat as MODE_NIGHT_* values. setup loads the saved choice,
 * applies it and registers for configuration changes. After that, onConfigurationChanged resolves
 * the flag again.
 */
package com.galrivan.iv.ivbase.uimode;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import app.locator.ServiceManager;

public class SystemNightModeController extends BaseNightModeController
        implements ComponentCallbacks {
    private final int modeMask;

    private final int defaultMode;
    private final NightModeStore store = new NightModeStore();
    private boolean isNightActive;
    /**
     * Counts nested setDefaultNightMode calls; isDispatching is true while one is running,
     * including for any code it calls back.
     */
    private int dispatchDepth = 0;

    public SystemNightModeController(
            final int modeMask, final int defaultMode) {
        // Resolved from the store alone before setup runs, so isNight has a value from
        // construction on.
        isNightActive = resolveNightMode(store.getNightMode());
        this.modeMask = modeMask;
        this.defaultMode = defaultMode;
    }

    /**
     * Unspecified and follow-system use the night bits of the application's Configuration: for
     * example, uiMode 0x21 masks to 0x20, which is UI_MODE_NIGHT_YES, giving true. Any other mode
     * counts as night only if it is MODE_NIGHT_YES.
     */
    private boolean resolveNightMode(final int mode) {
        return mode == MODE_NIGHT_UNSPECIFIED || mode == MODE_NIGHT_FOLLOW_SYSTEM
                ? (ServiceManager.getService(UIModeApplication.class).getResources().getConfiguration()
                        .uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES
                : mode == MODE_NIGHT_YES;
    }

    private void dispatchNightMode(
            final boolean isOldNight,
            final int nightModeValue
    ) {
        Log.i("NightModeUserSetting",
                "dispatchNightModeValue() called with: isNight = [" + isOldNight + "], nightModeValue = [" + nightModeValue + "]");
        try {
            dispatchDepth++;
            AppCompatDelegate.setDefaultNightMode(nightModeValue);
        } finally {
            dispatchDepth--;
        }
        final boolean newIsNight = isNightActive = resolveNightMode(nightModeValue);

        if (isOldNight != newIsNight) {
            notifyListeners(isOldNight, newIsNight);
        }
    }

    @Override
    public final void setNightModeValue(final int nightMode) {
        // With the mask 3 that NightMode passes, requests 1 and 2 pass, but 64 gives 3 & 64 == 0
        // and is dropped.
        if (isModeSupported(nightMode)) {
            applyNightModeValue(nightMode);
        }
    }

    @Override
    public void setFollowSystem() {
        Log.i("NightModeUserSetting", "setNightModeFollowSystem()");
        final boolean oldIsNight = isNightActive;
        store.setFollowSystem();
        dispatchNightMode(oldIsNight, store.getNightMode());
    }

    @Override
    public final boolean isModeSupported(final int mode) {
        return (modeMask & mode) != 0;
    }

    @Override
    public final boolean isNight() {
        return isNightActive;
    }

    @Override
    public boolean isDispatching() {
        return dispatchDepth != 0;
    }

    /**
     * A request such as 3 passes the mask but matches no case, so it saves nothing and still
     * dispatches the stored mode again.
     */
    protected final void applyNightModeValue(final int requestedMode) {
        final boolean oldIsNight = isNightActive;
        // 请求值为位标志：1 夜间，2 日间，64 跟随系统
        switch (requestedMode) {
            case 1:
                store.setDarkMode();
                break;
            case 2:
                store.setLightMode();
                break;
            case 64:
                store.setFollowSystem();
                break;
        }
        dispatchNightMode(oldIsNight, store.getNightMode());
    }

    protected void onSetupComplete() {
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        final boolean oldIsNight = isNightActive;
        // Resolves from AppCompat's default mode rather than newConfig, so under follow-system the
        // application's resources decide the result.
        isNightActive = resolveNightMode(AppCompatDelegate.getDefaultNightMode());
        Log.i("NightModeUserSetting", "onConfigurationChanged: mIsNight=" + isNightActive);
        if (oldIsNight != isNightActive) {
            notifyListeners(oldIsNight, isNightActive);
        }
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void setup() {
        store.refresh();
        UIModeApplication application = ServiceManager.getService(UIModeApplication.class);
        // Unregistering first keeps repeated setup calls from registering this callback twice.
        application.unregisterComponentCallbacks(this);
        application.registerComponentCallbacks(this);

        // The old state comes from AppCompat's current default rather than the cached flag, so
        // listeners fire whenever applying the stored mode changes the result.
        final boolean isOldNight = resolveNightMode(AppCompatDelegate.getDefaultNightMode());
        // The stored mode wins unless it is unspecified; in that case the constructor default
        // applies, and a value outside the three below skips dispatch entirely.
        int nightModeValue = defaultMode;
        if (store.getNightMode() != MODE_NIGHT_UNSPECIFIED) {
            nightModeValue = store.getNightMode();
        }

        if (nightModeValue == MODE_NIGHT_FOLLOW_SYSTEM
                || nightModeValue == MODE_NIGHT_NO
                || nightModeValue == MODE_NIGHT_YES) {
            dispatchNightMode(isOldNight, nightModeValue);
        }
        Log.w("NightModeUserSetting",
                "setup() nightModeValue " + nightModeValue + " isNight " + isOldNight);
        onSetupComplete();
    }
}
