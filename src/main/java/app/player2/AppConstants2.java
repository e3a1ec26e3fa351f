/*
 * Static app-wide settings and environment lookups: package-name constants mirrored from
 * ApkInfoUtil, a channel key and grey-release version read from QyContext once when the class
 * loads, an in-memory app mode, and thin delegates to AppModeUtils, PlatformUtil and DeviceInfo.
 * Nothing here is persisted; each getter either returns a field or forwards to its library call on
 * every invocation.
 */
package app.player2;

import android.content.Context;

import app.device.DeviceInfo;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class AppConstants2 {
    public static final String PPS_PACKAGE_NAME = ApkInfoUtil.PPS_PACKAGE_NAME;
    public static final String QIYI_PACKAGE_NAME = ApkInfoUtil.QIYI_PACKAGE_NAME;
    public static final String PAOPAO_PACKAGE_NAME = ApkInfoUtil.PAOPAO_PACKAGE_NAME;

    /** The main app's package (client type "1"). */
    public static final String MAIN_PACKAGE_NAME = QIYI_PACKAGE_NAME;
    /** The alternate app's package (client type "16", its own boss platform code). */
    public static final String ALT_PACKAGE_NAME = PPS_PACKAGE_NAME;
    /** The third app's package (client type "33"). */
    public static final String EXTRA_PACKAGE_NAME = PAOPAO_PACKAGE_NAME;

    /**
     * Evaluated once during class initialization, so a later change in QyContext is not reflected
     * in this constant.
     */
    public static final  String HUIDU_VERSION = QyContext.getHuiduVersion();
    //: 多渠道标记
    public static String channelKey = QyContext.getAppChannelKey();

    /**
     * Starts at 1 and changes only through setAppMode; the value lives in memory, so a new process
     * starts again at 1.
     */
    private static int appMode = 1;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppChannel() {
        return DeviceInfo.getDeviceInfoJson();
    }

    public static int getAppMode() {
        return appMode;
    }

    public static boolean isTestEnv() {
        return AppModeUtils.isTestEnv();
    }

    public static boolean isTablet() {
        return PlatformUtil.isTablet();
    }

    public static boolean isPreRelease() {
        return AppModeUtils.isPreRelease();
    }

    public static void setAppMode(int appMode) {
        AppConstants2.appMode = appMode;
    }

    /** The device hardware description sent as "dev_hw": the device info JSON. */
    public static String getDevHw() {
        return DeviceInfo.getDeviceInfoJson();
    }
}
