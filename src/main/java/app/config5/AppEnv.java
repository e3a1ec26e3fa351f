/*
 * Holds process-wide static settings: the application context, a debug switch, a CSS configuration
 * and device info. Each setting starts as a built-in default object until init or a setter
 * replaces it. The getters return whatever is stored at that moment, so the context stays null
 * until init runs. getScreenValue reads the config-change timestamp from ScreenUtils2, which init
 * sets up only when it is given an Application.
 */
package app.config5;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.common.CssConfig;
import app.common.DebugFlags;
import app.common.DebugSwitch;
import app.common.DeviceInfo;
import com.velreren.qyui.screen.ScreenUtils2;

public class AppEnv {
    /**
     * The context is held in a static field, so it lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;
    /**
     * Reports the debug switch as off until setDebugSwitch installs another implementation.
     */
    private static DebugFlags debugSwitch = new DebugFlags() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };
    private static DebugSwitch debugFlag = new DebugSwitch() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };
    /**
     * Default CSS settings: only version modification is enabled, the sampling rate is 1,
     * deviceConfig echoes its default, and setCssIncrementUpdate ignores its argument.
     */
    private static CssConfig cssConfig = new CssConfig() {
        @Override
        public boolean isCloseCssIncrementUpdate() {
            return false;
        }

        @Override
        public void setCssIncrementUpdate(boolean flag) {

        }

        @Override
        public boolean isEnableVersionModify() {
            return true;
        }

        @Override
        public boolean isEnableLocalCssLayout() {
            return false;
        }

        @Override
        public boolean enableCssQosPingback() {
            return false;
        }

        @Override
        public boolean enableCssQosPingbackV2() {
            return false;
        }

        @Override
        public float cssQosPingbackSamplingRate() {
            return 1f;
        }

        @Override
        public boolean deviceConfig(String id, String key, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean renameBuildInTheme() {
            return false;
        }
    };
    /**
     * Reports an empty OS version and device model until setDeviceInfo replaces this object.
     */
    private static DeviceInfo deviceInfo = new DeviceInfo() {
        @Override
        public String getOSVersion() {
            return "";
        }

        @Override
        public String getDeviceModel() {
            return "";
        }
    };

    /** Same as getAppContext. */
    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static CssConfig getCssConfig() {
        return cssConfig;
    }

    public static long getScreenValue() {
        return ScreenUtils2.getConfigChangeTimeStamp();
    }

    /**
     * The context is stored as given. ScreenUtils2 is initialized with the application context
     * only when the argument is an Application; any other context skips that step.
     */
    public static void init(Context context) {
        appContext = context;
        if (context instanceof Application) {
            ScreenUtils2.init((Application) context.getApplicationContext());
        }
    }

    /**
     * Both flags must be on. debugFlag has no setter, so it keeps its default of false and this
     * method always returns false.
     */
    public static boolean isDebugBuild() {
        return debugFlag.isDebug() && isDebugSwitchOn();
    }

    public static boolean isDebugSwitchOn() {
        return debugSwitch.isDebug();
    }

    public static boolean isCompatMode() {
        return false;
    }

    /**
     * The new value is stored without a null check, so passing null makes isDebugSwitchOn throw a
     * NullPointerException.
     */
    public static void setDebugSwitch(DebugFlags switches) {
        debugSwitch = switches;
    }

    public static void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public static void setCssConfig(CssConfig config) {
        cssConfig = config;
    }
}
