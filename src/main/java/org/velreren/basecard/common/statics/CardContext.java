/*
 * Static access point for card configuration. It is backed by one replaceable CardConfigProvider,
 * which is a DefaultCardConfig2 until putConfig installs another, plus a map of other named
 * configs. Most getters simply forward to the current provider, so their results change as soon as
 * putConfig swaps it. It also keeps a few process-wide values of its own: the cached application
 * Context, the theme string used for dark-mode icon lookups, a lazily built ResourceIdCache and a
 * low-device flag computed once. Device grading questions go to GradingCenter for each feature.
 */
package org.velreren.basecard.common.statics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.config.CardConfigProvider;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.config.NamedConfig;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IContextGuard;
import org.velreren.basecard.common.utils.CacheItem;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DynamicIconResolver;

import card.broadcast.DefaultCardConfig2;

import cardevent.MessageEventBusManagerUtil;

import cardskin.CardSkinUtil;

import cardutil.CollectionUtil;
import cardutil.UserUtil;

import device.grading.GradingCenter;

import app.screen.PopWrapLauncher;

/**
 * 配置中心
 */
@SuppressLint("StaticFieldLeak")
public final class CardContext {

    /**
     * Read from the provider on the first getContext call and refreshed whenever putConfig
     * installs a new provider.
     */
    private static Context context;

    /* key -> 配置对象 ConfigName */
    private static ConcurrentHashMap<String, NamedConfig> configs = new ConcurrentHashMap<>();

    /**
     * Only putConfig reassigns this, and it does so only with a non-null provider.
     */
    private static CardConfigProvider config = new DefaultCardConfig2();

    private static boolean cssDebugToolEnable = false;

    private static boolean lowDeviceChecked;
    private static boolean lowDevice;

    private static String theme;

    private CardContext() {
    }

    /**
     * Lazy: if nothing has set the context yet, it is read once from the current provider and
     * kept.
     */
    public static Context getContext() {
        if (context == null) {
            context = config.getContext();
        }
        return context;
    }

    /**
     * @param url resource url
     */
    public static String appendLocalParams(String url) {
        return config.getStringConfig(url);
    }

    public static NetworkStatus currentNetwork() {
        return config.getNetworkStatus();
    }

    /**
     * put config, override existed following old config
     *
     * @param config config to set
     * @return set result
     */
    public static boolean putConfig(NamedConfig config) {
        // A config with a null or empty name is rejected with false. A CardConfigProvider replaces
        // the active provider and the cached context instead of entering the map. Any other config
        // is stored under its name, overwriting an earlier one with the same name.
        if (config != null
                && ! TextUtils.isEmpty(config.name())) {
            if (config instanceof CardConfigProvider) {
                CardContext.config = (CardConfigProvider) config;
                context = CardContext.config.getContext();
            } else {
                configs.put(config.name(), config);
            }
            return true;
        }
        return false;
    }

    /**
     * get config
     *
     * @param name config name
     * @param <T> config type
     * @return config
     */
    public static <T extends NamedConfig> T obtainConfig(String name) {
        // The name check matters because ConcurrentHashMap.get throws NullPointerException on a
        // null key; the empty-map check is only a shortcut.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (CollectionUtils.isMapEmpty(configs)) {
            return null;
        }
        // Unchecked cast: asking for the wrong type compiles, but fails with ClassCastException
        // where the caller assigns the result.
        return (T) configs.get(name);
    }

    /**
     * remove config
     *
     * @param name config name
     * @return remove result
     */
    public static boolean removeConfig(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (CollectionUtils.isMapEmpty(configs)) {
            return false;
        }
        // True only when an entry existed under that name. Provider configs never enter this map,
        // so they cannot be removed here.
        return configs.remove(name) != null;
    }

    /**
     * register handler
     *
     * @param name handler name
     * @param item handler item
     * @return handler
     */
    public static CacheItem registerActionHandler(String name,
            CacheItem item) {
        // Stored in the current provider rather than in this class, so getActionHandler and
        // unregisterActionHandler look in whichever provider is active when they are called.
        return config.putCachedItem(name, item);
    }

    /**
     * unregister handler
     *
     * @param name handler name
     * @return handler
     */
    public static CacheItem unregisterActionHandler(String name)  {
        return config.removeCachedItem(name);
    }

    /**
     * @see CardConfigProvider#getDataProvider()
     */
    public static CardSkinUtil getCardSkinUtil() {
        config.getDataProvider();
        return null;
    }

    /**
     * @see CardConfigProvider#getCardBus()
     */
    public static CollectionUtil getCollectionUtil() {
        config.getCardBus();
        return null;
    }

    /**
     * @see CardConfigProvider#getEmotionManager()
     */
    public static EmotionUtil getEmotionUtil() {
        config.getEmotionManager();
        return null;
    }

    /**
     * @see CardConfigProvider#getLayoutLoader()
     */
    public static MessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        config.getLayoutLoader();
        return null;
    }

    /**
     * @see CardConfigProvider#getUiConfig()
     */
    public static UserUtil getUserUtil() {
        config.getUiConfig();
        return null;
    }

    /**
     * @see CardConfigProvider#getShareManager()
     */
    public static ShareUtil getShareUtil() {
        config.getShareUtil();
        return null;
    }

    /**
     * get current user mIsVip Status
     *
     * @return mIsVip status
     */
    public static boolean isVip() {
        config.getUiConfig();
        throw null;
    }

    /**
     * get current user mIsVip Status for traffic business
     *
     * @return mIsVip status
     */
    public static boolean isVipForTrafficBusiness() {
        config.getUiConfig();
        throw null;
    }

    /**
     * get login status
     *
     * @return login status
     */
    public static boolean isLogin() {
        config.getUiConfig();
        throw null;
    }

    /**
     * toggle debug mode
     *
     * @return is debug mode
     */
    public static boolean isDebug() {
        // False when no provider is set. CardRuntimeExceptionUtils uses this result to decide
        // whether to print stack traces.
        return config != null && config.isDebug();
    }

    /**
     * get resources tool
     *
     * @return resources tool
     */
    private static volatile ResourceIdCache resourcesTool = null;

    /**
     * Double-checked locking on the volatile field builds the cache once from getContext(). Later
     * calls return that same instance even if the context is replaced afterwards.
     */
    public static ResourceIdCache getResourcesTool() {
        if (resourcesTool == null) {
            synchronized (CardContext.class) {
                if (resourcesTool == null) {
                    resourcesTool = new ResourceIdCache(getContext());
                }
            }
        }
        return resourcesTool;
    }
    /**
     * get current timeStamp
     *
     * @return current timeStamp
     */
    public static long getTimeStamp() {
        return ScreenUtils2.getScreenLong();
    }

    /**
     * get app version name
     */
    public static String getAppVersionName() {
        return config.getCardVersion();
    }

    /**
     * get app version code
     */
    public static String getAppVersionCode() {
        return config.getChannelId();
    }

    public static boolean hasInitSensorPermission() {
        return config.isLoaded();
    }

    /**
     * Calls the provider's markLoaded; hasInitSensorPermission reads the provider's isLoaded.
     */
    public static void initSensorPermission() {
        config.markLoaded();
    }

    public static boolean isSimpleChinese() {
        return config.isCacheAllowed();
    }

    public static boolean isTaiwan(){
        return config.isFullScreenEnabled();
    }

    public static IContextGuard getCardContextGuard() {
        return null;
    }

    public static void setCardContextGuard(IContextGuard contextGuard) {
    }

    public static boolean isInMultiWindowMode() {
        return config.isInMultiWindow();
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        config.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * NetworkWatcher calls this after each connectivity broadcast. The status goes to the
     * provider's setNetworkStatus, and currentNetwork asks the same provider through
     * getNetworkStatus.
     */
    public static void onNetworkChanged(NetworkStatus status) {
        config.setNetworkStatus(status);
    }

    public static boolean restoreStyleOnRender() {
        return config.isInitialized();
    }

    public static CacheItem getActionHandler(String name) {
        return config.getCachedItem(name);
    }

    public static void setCssDebugToolEnable(boolean cssDebugToolEnable) {
        CardContext.cssDebugToolEnable = cssDebugToolEnable;
    }

    public static boolean isCssDebugToolEnable() {
        return cssDebugToolEnable;
    }

    public static boolean isFloatBack() {
        return CardSwitch.isShortVideoFloatBack();
    }

    /**
     * Stored as given. isDarkMode() and getDNIcon(name) compare it with the exact string "dark",
     * and getDynamicIcon(name) passes it on unchanged.
     */
    public static void setTheme(String theme) {
        CardContext.theme = theme;
    }

    public static String getTheme() {
        return theme;
    }

    /**
     * 按当前主题的深色模式获取icon
     */
    public static String getDNIcon(String name){
        // A null or empty name returns null without reaching the provider. Otherwise the provider
        // picks the URL using the stored theme's dark flag.
        if (! TextUtils.isEmpty(name)) {
            return config.getFallbackUrl(name, isDarkMode());
        }
        return null;
    }

    /**
     * 按指定主题的深色模式获取icon
     */
    public static String getDNIcon(String name, String currTheme){
        if (! TextUtils.isEmpty(name)) {
            return config.getFallbackUrl(name, isDarkMode(currTheme));
        }
        return null;
    }

    public static String getDynamicIcon(String name){
        if (! TextUtils.isEmpty(name)) {
            return getDynamicIcon(name, getTheme());
        }
        return null;
    }

    /**
     * A ContextConfig provider gets the theme for a mode-aware lookup. Any other provider ignores
     * the theme and looks up by name only.
     */
    public static String getDynamicIcon(String name, String currentTheme){
        if (! TextUtils.isEmpty(name)) {
            // 判断一下config是不是具体的类型
            if (config instanceof ContextConfig) {
                return ((ContextConfig) config).getCachedIconUrlForMode(name, currentTheme);
            } else {
                return config.getCachedIconUrl(name);
            }
        }
        return null;
    }

    public static DynamicIconResolver.IconInfo getDynamicIconV2(String name, String currentTheme){
        if (! TextUtils.isEmpty(name)) {
            // 判断一下config是不是具体的类型
            if (config instanceof ContextConfig) {
                return  ((ContextConfig) config).getCachedIconForMode(name, currentTheme);
            } else {
                return config.getIconFromCached(name);
            }
        }
        return null;
    }

    /**
     * Unlike the V2 lookup, this goes straight to DynamicIconResolver, passing the negation of
     * isSimpleChinese() and the dark flag for currentTheme. Any exception is logged remotely with
     * the name, and null is returned, as it is for an empty name.
     */
    public static DynamicIconResolver.IconInfo getIcon(String name, String currentTheme) {
        DynamicIconResolver.IconInfo icon = null;
        try {
            if (! TextUtils.isEmpty(name)) {
                icon = DynamicIconResolver.getIconFromCached(CardContext.getContext(), name, !isSimpleChinese(), isDarkMode(currentTheme));
            }
        } catch (Exception e) {
            CardLogger.logRemote("getIcon", "n=" + name, e);
        }
        return icon;
    }

    public static boolean isHotLaunch() {
        return config.isHotLaunch();
    }

    public static boolean isScreenOn(Activity activity) {
        return config.isSupportedActivity(activity);
    }

    public static boolean isQiyiPackage() {
        return config.isOfflineMode();
    }

    /**
     * Case-sensitive: "Dark" or null gives false.
     */
    public static boolean isDarkMode(String currTheme) {
        return "dark".equals(currTheme);
    }
    public static boolean isDarkMode() {
        return "dark".equals(theme);
    }
    @Deprecated
    public static boolean isLowDevice() {
        // Computed on the first call and cached in two static fields, so later calls never query
        // DeviceUtil again.
        if (!lowDeviceChecked) {
            lowDevice = DeviceUtil.isLowEndDevice(getContext());
            lowDeviceChecked = true;
        }
        return lowDevice;
    }

    /**
     * A limit of zero or less disables the check, and a reported total of 0 is treated as unknown;
     * both cases return false. Otherwise the device counts as low when total memory is at or below
     * the limit, in whatever unit DeviceUtil.getTotalMemory returns.
     */
    private static boolean isLowMem(Context context, int memLimit) {
        if(memLimit <= 0){
            return false;
        }

        long memory = DeviceUtil.getTotalMemory(context);
        if (memory == 0) {
            return false;
        }
        return memory <= memLimit;
    }

    /**
     * Zero or a negative value disables the check. With a limit of 23, a device on API 23 counts
     * as low and one on API 24 does not.
     */
    private static boolean isLowSdk(int sdkLimit) {
        if(sdkLimit <= 0){
            return false;
        }
        return Build.VERSION.SDK_INT <= sdkLimit;
    }

    @Deprecated
    private static boolean isLowSpecificationDevice(Context context, int sdkLimit, int memLimit) {
        // Both limits must be set and both must be hit; a disabled limit makes the result false.
        return isLowSdk(sdkLimit) && isLowMem(context, memLimit);
    }

    /**
     * Reads key from GradingCenter's config for the feature through valueInt, passing defaultValue
     * along.
     */
    public static int deviceConfig(String feature, String key, int defaultValue) {
        return GradingCenter.getConfig(feature).valueInt(key, defaultValue);
    }

    /**
     * When checkQiyiHd holds and isLowDevice() is true, this returns false regardless of
     * defaultValue or the grading result. The int overload has no such gate.
     */
    public static boolean deviceConfig(String feature, String key, boolean defaultValue) {
        // 低端设备上直接屏蔽
        if (PopWrapLauncher.checkQiyiHd(QyContext.getAppContext()) && isLowDevice()) {
            return false;
        }
        return GradingCenter.getConfig(feature).valueBool(key, defaultValue);
    }
}
