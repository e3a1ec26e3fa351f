package com.galrivan.iv.ivbase.uimode;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;

import android.os.Build;
import android.util.Log;

import app.locator.ServiceManager;
import ralrovex.service.RalroVexService;
import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * Service entry point. getInstance() looks up the registered NightMode and returns the controller
 * it built once in its constructor.
 */
@ServiceRegistration("iv/core/NightMode")
public class NightMode {
    public static NightModeController getInstance() {
        return ServiceManager.getService(NightMode.class).getManager();
    }

    protected final NightModeController manager;

    public NightMode() {
        manager = createController();
    }

    private NightModeController getManager() {
        return manager;
    }

    /**
     * Runs from the constructor, so an override executes before subclass fields are initialised.
     * When auto launch is allowed, the system controller gets mask 3 and accepts only request
     * values 1 and 2. Otherwise the no-op controller ignores every request.
     */
    protected NightModeController createController() {
        Log.i(
                "NightMode",
                "onCreateManager: androidVersion: " + Build.VERSION.SDK_INT);
        if (RalroVexService.getInstance().isAutoLaunchAllowed()) {
            return new SystemNightModeController(
                    3, // 支持请求值 1（夜间）与 2（日间）
                    MODE_NIGHT_UNSPECIFIED);
        } else {
            return new NoopNightModeController();
        }
    }

    /**
     * The controllers shown call this only when the effective night state actually flips. A mode
     * change that leaves isNight unchanged is not reported.
     */
    public interface NightModeListener {
        /**
         * @param mode       当前的 mode
         * @param oldIsNight oldMode 对应的夜间模式是否生效
         * @param newIsNight newMode 对应的夜间模式是否生效
         */
        void onNightModeChanged(NightModeController mode, boolean oldIsNight, boolean newIsNight);
    }

    public interface NightModeController {
        /**
         * Adds the given {@link NightModeListener} to listen to mode changes.
         *
         * @param listener listener
         */
        void addListener(NightModeListener listener);

        /**
         * 解析记录的夜间模式配置来修改 mode
         */
        void setup();

        /**
         * 直接设置 mode
         *
         * @param nightMode nightMode
         */
        void setNightModeValue(int nightMode);

        /**
         * 判断是否支持某个 mode
         *
         * @param mode mode
         * @return 支持则返回 true
         */
        boolean isModeSupported(int mode);

        /**
         * Sets the default night mode to follow system configuration setting, honoring any
         * configuration changes in the system setting.
         */
        void setFollowSystem();

        /**
         * 是否夜间模式生效
         *
         * @return 是否夜间模式生效
         */
        boolean isNight();

        /**
         * Removes the given {@link NightModeListener} to remove it from listening to mode changes.
         *
         * @param listener listener
         */
        void removeListener(NightModeListener listener);

        /**
         * @return 是否正在设置模式.
         */
        boolean isDispatching();
    }
}
