package playrecord.config;

import com.velreren.ivsdk.playrecord.model.bean.AddTimeType;

import app.device.ScreenUtils2;

import org.velreren.context.QyContext;

import app.playrecord2.PlayRecordUtils;

import app.switches.SwitchCenter;

import app.screen.PopWrapLauncher;

public class PlayRecordConfig {
    /**
     * Read once when the class is initialized. A later change to the page size is not seen here.
     */
    public static final int maxCount = PlayRecordUtils.getPageSize();

    private volatile static boolean posterHidden = false;

    private volatile static int cachedCode = 0;
    private volatile static int cachedIndex = -1;
    private volatile static String cachedText = "";

    private volatile static boolean pendingFlag = false;
    private volatile static boolean hidden = false;
    private static String cachedName = "";
    private static boolean enabledFlag = false;

    private static String cachedKey = "";
    private static AddTimeType addTimeType = null;
    private static int largeWidthCache = -1;
    private static int smallWidthCache = -1;
    private static boolean sentFlag = false;
    private volatile static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    private static boolean loadedFlag = false;


    private static boolean dirtyFlag = false;

    public static boolean isPlayRecordEnabled() {
        return false;
    }

    public static int getSmallPosterWidth() {
        //是否屏蔽收藏夹大图
        if ("1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("play_record_collect_close_poster_large_pic"))) {
            // When the large-poster switch is "1", the fixed minimum 124 is returned and the
            // screen cache is never loaded.
            return 124;
        }
        // The cache starts at -1. A zero or negative reading makes every later call load it again.
        if (smallWidthCache <= 0) {
            loadWidthCache();
        }
        // Never below 124. For example, a cached 100 gives 124 and a cached 360 gives 360.
        return Math.max(smallWidthCache, 124);
    }

    public static int getLargePosterWidth() {
        //是否屏蔽收藏夹大图
        if ("1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("play_record_collect_close_poster_large_pic"))) {
            return 220;
        }
        if (largeWidthCache <= 0) {
            loadWidthCache();
        }
        // Never below 220. For example, a cached 180 gives 220 and a cached 1080 gives 1080.
        return Math.max(largeWidthCache, 220);
    }

    public static boolean isHidden() {
        return hidden;
    }

    /**
     * One screen reading fills both caches: the large one from width and the small one from
     * height.
     */
    private static void loadWidthCache() {
        ScreenUtils2.Dimensions dm = ScreenUtils2.getDimensions(QyContext.getAppContext());
        largeWidthCache = dm.width;
        smallWidthCache = dm.height;
    }

    public static boolean isDirty() {
        return dirtyFlag;
    }

    /**
     * Exact, case-sensitive match. A null fromType gives false.
     */
    public static boolean isHomeRefresh(String fromType) { // For the type of refresh request
        return "HOME_REFRESH".equals(fromType);
    }

    /**
     * Is Weiju card enabled
     */
    public static boolean isWeijuCardEnabled() {
        // The HD package never shows the card, whatever the experiment value is.
        if (PopWrapLauncher.isQiyiHdPackage()) {
            return false;
        }

        return "1".equals(SwitchCenter.getSwitchQuery().getExperimentValue("PHA-ADR_PHA-APL_1_playrecord_weiju_card"));
    }

    /**
     * Whether the rc download is opened after login
     */
    public static boolean isRcDownloadAfterLogin() {
        String switchValue = SwitchCenter.getSwitchQuery().getConfigValue("open_rc_download_after_login");
        // Only "1" turns it on. Null or any other value means off.
        boolean isOpen = "1".equals(switchValue);
        return isOpen;
    }

    public static void setDirty(boolean dirtyFlag) {
        PlayRecordConfig.dirtyFlag = dirtyFlag;
    }

    public static void setPosterHidden(boolean posterHidden) {
        PlayRecordConfig.posterHidden = posterHidden;
    }

    private volatile static boolean loggedIn = false;
    private volatile static boolean loginSyncSkipped = false;

    /**
     * Whether records the user may not see (PlayRecordUtils.isPlayRecordVisible) are left out of
     * lists; off unless enabled.
     */
    public static boolean isFilterEnabled() {
        return enabledFlag;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /** Set by HistoryController when the user signs in or out. */
    public static void setLoggedIn(boolean loggedIn) {
        PlayRecordConfig.loggedIn = loggedIn;
    }

    /**
     * Whether the cloud records are fetched page by page as the list scrolls, instead of all at
     * sign-in; off in this build.
     */
    public static boolean isPageDownloadEnabled() {
        return false;
    }

    /**
     * With page download, the first sign-in skips the full cloud fetch once; true after that.
     */
    public static boolean isLoginSyncSkipped() {
        return loginSyncSkipped;
    }

    public static void setLoginSyncSkipped(boolean skipped) {
        PlayRecordConfig.loginSyncSkipped = skipped;
    }

    /** Whether deletions are kept local instead of being sent to the cloud; off, so they are sent. */
    public static boolean isDeleteSyncDisabled() {
        return false;
    }
}
