package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.utils.ImageLoaderDispatcher;
import org.velreren.context.utils.DynamicIconResolver;

/**
 * The full config contract for cards: context, icon lookup, image-loader cache, network state and
 * delegates.
 */
public interface CardConfigProvider extends NamedConfig {
    String getCachedIconUrl(String url);

    ImageLoaderDispatcher removeCachedItem(String name);

    String getFallbackUrl(String icon, boolean isDark);

    NetworkStatus getNetworkStatus();

    delegate.CardActionDelegate getCardActionDelegate();

    EmotionUtil inst();

    extension.CardExtension getCardExtension();

    boolean isSupportedActivity(Activity activity);

    boolean isCacheAllowed();

    ImageLoaderDispatcher putCachedItem(String name, ImageLoaderDispatcher item);

    ShareUtil getShareUtil();

    boolean isLoaded();

    String getStringConfig(String str);

    String getDefaultConfig();

    boolean isConfigEnabled();

    tracker.CardTracker getCardTracker();

    Context getContext();

    boolean isDebug();

    boolean isHotLaunch();

    void setNetworkStatus(NetworkStatus networkStatus);

    String getConfigTag();

    ImageLoaderDispatcher getCachedItem(String name);

    boolean isInitialized();

    delegate.CardDelegate getCardDelegate();

    void onMultiWindowModeChanged(boolean inMultiWindow);

    boolean isFullScreenEnabled();

    boolean isInMultiWindow();

    DynamicIconResolver.CachedIcon getIconFromCached(String url);

    void markLoaded();
}
