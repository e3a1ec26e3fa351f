/*
 * Declares what a card config supplies: its context, channel id and card version, debug,
 * hot-launch, offline and full-screen flags, network status, multi-window state, icon URL lookups
 * and several helper objects. markLoaded sets the flag that isLoaded reads, and the CacheItem
 * methods keep a keyed store.
 */
package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.utils.CacheItem;
import org.velreren.context.utils.DynamicIconResolver;

import cardevent.MessageEventBusManagerUtil;
import cardskin.CardSkinUtil;
import cardutil.CollectionUtil;
import cardutil.UserUtil;

public interface CardConfigProvider extends NamedConfig {
    String getCachedIconUrl(String url);

    CacheItem removeCachedItem(String name);

    String getFallbackUrl(String icon, boolean isDark);

    NetworkStatus getNetworkStatus();

    UserUtil getUiConfig();

    EmotionUtil getEmotionManager();

    CardSkinUtil getDataProvider();

    boolean isSupportedActivity(Activity activity);

    boolean isCacheAllowed();

    /**
     * In ContextConfig, this method and removeCachedItem return the entry previously stored under
     * the key, or null.
     */
    CacheItem putCachedItem(String name, CacheItem item);

    ShareUtil getShareUtil();

    boolean isLoaded();

    String getStringConfig(String str);

    String getCardVersion();

    boolean isOfflineMode();

    MessageEventBusManagerUtil getLayoutLoader();

    Context getContext();

    boolean isDebug();

    boolean isHotLaunch();

    void setNetworkStatus(NetworkStatus networkStatus);

    String getChannelId();

    CacheItem getCachedItem(String name);

    boolean isInitialized();

    CollectionUtil getCardBus();

    void onMultiWindowModeChanged(boolean inMultiWindow);

    boolean isFullScreenEnabled();

    boolean isInMultiWindow();

    DynamicIconResolver.IconInfo getIconFromCached(String url);

    void markLoaded();
}
