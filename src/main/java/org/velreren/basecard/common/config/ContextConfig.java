/*
 * Abstract base for card configs that keeps per-instance state: a HashMap of CacheItem values by
 * key, the loaded, initialized and multi-window flags, and the last network status. Icon lookups
 * go to DynamicIconResolver with the config's context, the negation of isCacheAllowed and a
 * dark-mode flag from CardContext. getContext returns the protected mContext, which nothing in
 * this class assigns. Several methods return fixed defaults that subclasses may override.
 */
package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CacheItem;
import org.velreren.context.utils.DynamicIconResolver;

import app.logging.Logger2;

public abstract class ContextConfig implements CardConfigProvider {
    private boolean mConfigLoaded;
    protected Context mContext;
    /**
     * Plain HashMap: put and remove return the previous entry for the key or null, and get returns
     * null for unknown keys.
     */
    private HashMap<String, CacheItem> mCache = new HashMap<>();
    private boolean mInMultiWindow;
    private boolean mInitialized;
    private NetworkStatus mNetworkStatus;

    @Override
    public String getCachedIconUrl(String fullIconName) {
        // Because isCacheAllowed is true here, the resolver gets false as its third argument
        // unless a subclass overrides isCacheAllowed.
        return DynamicIconResolver.getIconCachedUrl(getContext(), fullIconName, !isCacheAllowed(), CardContext.isDarkMode());
    }

    @Override
    public CacheItem removeCachedItem(String cacheKey) {
        return this.mCache.remove(cacheKey);
    }

    @Override
    public String getFallbackUrl(String url, boolean isDark) {
        return null;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        // Re-queries when the network is unavailable or nothing is stored; otherwise the stored
        // status is returned as is, including one set through setNetworkStatus.
        if (!NetWorkTypeUtils.isNetAvailable(this.mContext) || this.mNetworkStatus == null) {
            this.mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(getContext());
        }
        return this.mNetworkStatus;
    }

    @Override
    public boolean isSupportedActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isCacheAllowed() {
        return true;
    }

    @Override
    public CacheItem putCachedItem(String cacheKey, CacheItem item) {
        return this.mCache.put(cacheKey, item);
    }

    @Override
    public boolean isLoaded() {
        return this.mConfigLoaded;
    }

    public String getCachedIconUrlForMode(String fullIconName, String mode) {
        // Same lookup as getCachedIconUrl, but dark mode comes from the given mode string instead
        // of the current one.
        return DynamicIconResolver.getIconCachedUrl(getContext(), fullIconName, !isCacheAllowed(), CardContext.isDarkMode(mode));
    }

    public DynamicIconResolver.IconInfo getCachedIconForMode(String fullIconName, String mode) {
        return DynamicIconResolver.getIconFromCached(getContext(), fullIconName, !isCacheAllowed(), CardContext.isDarkMode(mode));
    }

    @Override
    public Context getContext() {
        return this.mContext;
    }

    @Override
    public boolean isDebug() {
        return Logger2.isDebug();
    }

    @Override
    public void setNetworkStatus(NetworkStatus status) {
        this.mNetworkStatus = status;
    }

    @Override
    public CacheItem getCachedItem(String cacheKey) {
        return this.mCache.get(cacheKey);
    }

    @Override
    public boolean isInitialized() {
        return this.mInitialized;
    }

    @Override
    public String name() {
        return "ContextConfig";
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindow) {
        this.mInMultiWindow = isInMultiWindow;
    }

    @Override
    public boolean isFullScreenEnabled() {
        return false;
    }

    @Override
    public boolean isInMultiWindow() {
        return this.mInMultiWindow;
    }

    @Override
    public DynamicIconResolver.IconInfo getIconFromCached(String fullIconName) {
        return DynamicIconResolver.getIconFromCached(getContext(), fullIconName, !isCacheAllowed(), CardContext.isDarkMode());
    }

    @Override
    public void markLoaded() {
        // One-way: nothing here clears the flag once it is set.
        this.mConfigLoaded = true;
    }
}
