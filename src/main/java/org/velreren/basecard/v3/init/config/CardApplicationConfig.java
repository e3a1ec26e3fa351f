/*
 * Holds the application-wide card settings on top of the shared CardConfig. A fluent Builder
 * collects the HTTP client, image loader, debug and gray flags, logger, exception handler, theme,
 * screen config and a separate pair of "first" row and block builder managers. build() checks the
 * two required dependencies before it constructs the config. The constructor pushes the theme into
 * CardContext and StyleManager and installs a SplitView checker that delegates to the screen
 * config. setTheme later updates the same global holders plus PageThemeCenter, then notifies
 * registered IThemeChangedListeners with the old and new names.
 */
package org.velreren.basecard.v3.init.config;

import android.text.TextUtils;

import com.velreren.qyui.utils.Logger2;

import app.theme.ThemeRegistry;

import style.StyleManager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.DefaultBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilderRegistry;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.row.DefaultRowBuilderManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.data.splitview.ISplitViewChecker;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.init.ExceptionHandler;
import org.velreren.basecard.v3.init.IExceptionHandler;
import org.velreren.basecard.v3.log.ILogger;
import org.velreren.basecard.v3.style.PageThemeCenter;
import org.velreren.basecard.v3.theme.IThemeChangedListener;

import network.HttpClient;
import network.ImageLoader;

/**
 * 应用级的卡片配置
 */
public class CardApplicationConfig extends CardConfig<CardApplicationConfig.Builder> {

    private final HttpClient mHttpClient;
    private final IDebugChecker mDebugChecker;
    private final boolean mIsDebug;
    private final ILogger mLogger;
    private final boolean mIsGray;
    /**
     * Built in the constructor by wrapping the builder's handler together with this config, so
     * this field is set even when no handler was supplied.
     */
    private final ExceptionHandler mExceptionHandler;
    private final int mBackupLayoutId;
    /**
     * Kept apart from the base class's block and row managers, and filled only through the
     * Builder's addFirst methods.
     */
    private final IBlockBuilderManager mFirstBlockBuilderManager;
    private final IRowBuilderManager mFirstRowBuilderManager;
    private final AbsCardScreenConfig mCardScreenConfig;
    /**
     * Created on the first add, so it stays null until a listener is registered. It is a plain
     * list that accepts the same listener twice.
     */
    private List<IThemeChangedListener> mThemeChangedListeners;
    private ImageLoader mImageLoader;
    private String mThemeName;

    private CardApplicationConfig(Builder builder) {
        super(builder);
        this.mHttpClient = builder.mHttpClient;
        this.mImageLoader = builder.mImageLoader;
        this.mIsDebug = builder.mIsDebug;
        this.mDebugChecker = builder.mDebugChecker;
        this.mLogger = builder.mLogger;
        this.mIsGray = builder.mIsGray;
        this.mExceptionHandler = new ExceptionHandler(this, builder.mExceptionHandler);
        this.mBackupLayoutId = builder.mBackupLayoutId;
        this.mFirstBlockBuilderManager = builder.mFirstBlockBuilderManager;
        this.mFirstRowBuilderManager = builder.mFirstRowBuilderManager;
        // The theme goes into CardContext here and into StyleManager at the end of the
        // constructor, so both global holders match mThemeName from construction on.
        this.mThemeName = builder.mTheme;
        CardContext.setTheme(mThemeName);
        // Assigned before SplitView.init, so the checker below finds the field set even if it is
        // queried during registration.
        this.mCardScreenConfig = builder.mCardScreenConfig;

        // The checker calls getCardScreenConfig() on every query instead of caching an answer, so
        // the HD check in AbsCardScreenConfig is repeated each time split view is asked about.
        SplitView.init(new ISplitViewChecker() {
            @Override
            public boolean isSupportSplitView() {
                return getCardScreenConfig().isSupportSplitView();
            }

            @Override
            public String getSplitViewSuffix() {
                return getCardScreenConfig().getSplitViewSuffix();
            }
        });

        StyleManager.setStyleName(CardContext.getContext(), mThemeName);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Adding the same listener twice gives two entries, and that listener is then notified once
     * per entry.
     */
    public void addThemeChangedListener(IThemeChangedListener listener) {
        if (mThemeChangedListeners == null) {
            mThemeChangedListeners = new ArrayList<>();
        }
        mThemeChangedListeners.add(listener);
    }

    public int getBackupLayoutId() {
        return mBackupLayoutId;
    }

    public AbsCardScreenConfig getCardScreenConfig() {
        return mCardScreenConfig;
    }

    public ExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    public IBlockBuilderManager getFirstBlockBuilderManager() {
        return mFirstBlockBuilderManager;
    }

    public IRowBuilderManager getFirstRowBuilderManager() {
        return mFirstRowBuilderManager;
    }

    /**
     * 获取http客户端
     *
     * @return http客户端
     */
    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public String getTheme() {
        return mThemeName;
    }

    /**
     * Returns the live list, or null if no listener has ever been added, so callers must handle
     * both cases.
     */
    public List<IThemeChangedListener> getThemeChangedListeners() {
        return mThemeChangedListeners;
    }

    /**
     * A supplied debug checker takes precedence over the static isDebug flag, so the result can
     * change at runtime. The flag is used only when no checker was given.
     */
    public boolean isDebug() {
        if (mDebugChecker == null) {
            return mIsDebug;
        } else {
            return mDebugChecker.isDebug();
        }
    }

    public boolean isGray() {
        return mIsGray;
    }

    /**
     * Passing null clears every listener. Any other argument removes one entry of that listener.
     * Does nothing while the list has not been created.
     */
    public void removeThemeChangedListener(IThemeChangedListener listener) {
        if (mThemeChangedListeners != null) {
            if (listener == null) {
                mThemeChangedListeners.clear();
            } else {
                mThemeChangedListeners.remove(listener);
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. Setting the current theme, or null over null,
     * returns before any global state or listener is touched.
     */
    public void setTheme(String theme) {
        if (TextUtils.equals(theme, mThemeName)) {
            return;
        }
        // The old name is kept so listeners receive both names. The steps run in this order:
        // field, CardContext, StyleManager, PageThemeCenter, then listeners, so listeners run
        // after every global holder has switched.
        String oldTheme = this.mThemeName;
        this.mThemeName = theme;
        Logger2.debug("QyUi", "set themeName" + mThemeName);
        CardContext.setTheme(mThemeName);
        StyleManager.setStyleName(CardContext.getContext(), mThemeName);
        PageThemeCenter.setThemeCurrentStyle(CardContext.getContext(), mThemeName);
        if (mThemeChangedListeners != null) {
            // The list is iterated directly, so a listener must not add or remove theme listeners
            // from inside onThemeChanged.
            for (IThemeChangedListener listener : mThemeChangedListeners) {
                listener.onThemeChanged(oldTheme, mThemeName);
            }
        }
    }

    /**
     * Defaults are debug and gray off, the light theme, a DefaultCardScreenConfig and fresh
     * default first managers. The HTTP client and image loader have no default and must be set.
     */
    public static class Builder extends CardConfig.Builder<Builder, CardApplicationConfig> {

        private HttpClient mHttpClient;
        private ImageLoader mImageLoader;
        private boolean mIsDebug = false;
        private boolean mIsGray = false;
        private IDebugChecker mDebugChecker;
        private ILogger mLogger;
        private IExceptionHandler mExceptionHandler;
        private int mBackupLayoutId;
        private IBlockBuilderManager mFirstBlockBuilderManager = new DefaultBlockBuilderManager();
        private IRowBuilderManager mFirstRowBuilderManager = new DefaultRowBuilderManager();
        private String mTheme = ThemeRegistry.LIGHT_THEME;
        private AbsCardScreenConfig mCardScreenConfig = new DefaultCardScreenConfig();

        public Builder() {

        }

        /**
         * The addFirst methods write straight into the builder's manager instances, and the built
         * config receives those same instances by reference.
         */
        public Builder addFirstRowBuilder(int rowModelType, ICardRowBuilder builder) {
            mFirstRowBuilderManager.addRowBuilder(rowModelType, builder);
            return this;
        }

        public Builder addFirstRowBuilder(String rowModelClassName, ICardRowBuilder builder) {
            mFirstRowBuilderManager.addRowBuilder(rowModelClassName, builder);
            return this;
        }

        public Builder addFirstBlockBuilder(int rowModelType, IBlockBuilder builder) {
            mFirstBlockBuilderManager.addBlockBuilder(rowModelType, builder);
            return this;
        }

        public Builder addFirstBlockBuilderRegistry(IBlockBuilderRegistry registry) {
            mFirstBlockBuilderManager.addBlockBuilderRegistry(registry);
            return this;
        }

        public Builder addFirstRowBuilderRegistry(IRowBuilderRegistry registry) {
            mFirstRowBuilderManager.addRowBuilderRegistry(registry);
            return this;
        }

        public Builder backupLayoutId(int backupLayoutId) {
            mBackupLayoutId = backupLayoutId;
            return this;
        }

        /**
         * Replaces the DefaultCardScreenConfig default. The SplitView checker installed by the
         * constructor consults whatever object ends up here.
         */
        public Builder cardScreenConfig(AbsCardScreenConfig cardScreenConfig) {
            mCardScreenConfig = cardScreenConfig;
            return this;
        }

        public Builder debugChecker(IDebugChecker debugChecker) {
            mDebugChecker = debugChecker;
            return this;
        }

        public Builder exceptionHandler(IExceptionHandler exceptionHandler) {
            mExceptionHandler = exceptionHandler;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.mHttpClient = httpClient;
            return this;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            this.mImageLoader = imageLoader;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.mIsDebug = isDebug;
            return this;
        }

        public Builder isGray(boolean isGray) {
            mIsGray = isGray;
            return this;
        }

        public Builder logger(ILogger logger) {
            this.mLogger = logger;
            return this;
        }

        /**
         * No check is made, so the value given here, null included, becomes the initial theme
         * passed to CardContext and StyleManager.
         */
        public Builder theme(String theme) {
            this.mTheme = theme;
            return this;
        }

        /**
         * Throws IllegalStateException if the HTTP client is missing and then if the image loader
         * is missing, checked in that order. Other fields keep their defaults. Each successful
         * call repeats the constructor's global theme and SplitView calls.
         */
        @Override
        public CardApplicationConfig build() {
            if (mHttpClient == null) {
                throw new IllegalStateException("httpclient can not be NULL");
            }
            if (mImageLoader == null) {
                throw new IllegalStateException("imageloader can not be NULL");
            }
            return new CardApplicationConfig(this);
        }
    }
}
