/*
 * Base for a named card application whose init builds the application config, card context, module
 * list, layout cache, screen metrics and initializer group. When autoload is on, init also
 * registers the application with CardHome. Subclasses supply the image loader, HTTP client and
 * modules, and may add a backup layout id, cache layout, extra initializers and an onInit hook.
 * init runs these steps in a fixed order under the instance lock, logs each phase's elapsed
 * milliseconds, and marks the instance inited at the end. Most getters return fields that only
 * init assigns, so they are null until init has run with a non-null Application.
 */
package org.velreren.basecard.v3.init;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.layout.LayoutFetcher;

import textstyle.DebugInfoProvider;
import textstyle.FormatStrategy;

import network.HttpClient;
import network.ImageLoader;

import app.logging.Logger2;

public abstract class  BaseCardApplication implements DebugInfoProvider {
    private static final String TAG = "BaseCardApplication";
    /**
     * Sentinel for an unset backup layout id; because it is 0, an id of 0 can never act as an
     * override.
     */
    private static final int ID_NO_SET = 0;
    public static String CARD_BUILD_CONFIG = "";
    public static final String DEFAULT_NAME = "default";

    private Application mApplication;
    private String mAppName;
    /**
     * When false, init builds everything but does not register this instance with CardHome.
     */
    private boolean mAutoload = true;

    private int mBackupLayoutId = ID_NO_SET;

    private CardApplicationConfig mCardConfig;
    private CardApplicationContext mCardContext;
    private ICardModule[] mCardModules;
    /**
     * Volatile so that other threads see the flag that the synchronized init sets at its very end.
     */
    private volatile boolean mInited = false;

    private CardAppInitializerGroup mInitializer;

    public BaseCardApplication() {
        this(DEFAULT_NAME);
    }

    public BaseCardApplication(String appName) {
        // Both null and an empty string are rejected, with NullPointerException in either case.
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("App Name Can NOT be NULL or EMPTY");
        }
        mAppName = appName;
    }

    public BaseCardApplication(String appName, boolean autoLoad) {
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("App Name Can NOT be NULL or EMPTY");
        }
        mAppName = appName;
        mAutoload = autoLoad;
    }

    /**
     * <p>配置额外的初始化器</p>
     */
    protected ICardAppInitializer[] configInitializers(Application context) {
        return null;
    }


    /**
     * <p>配置ImageLoader。</p>
     */
    protected abstract ImageLoader configImageLoader();

    /**
     * 配置要加载的CardModules
     */
    protected abstract ICardModule[] cardModules();

    /**
     * <p>配置HttpClient。</p>
     */
    protected abstract HttpClient configHttpClient();

    protected int configBackupLayoutId() {
        return ID_NO_SET;
    }

    protected LayoutFetcher.ICacheLayout configCacheLayout(Application context) {
        return null;
    }

    /**
     * Called from init, so configHttpClient, configImageLoader and the backup layout id are all
     * read at init time; setBackupLayoutId after init does not change the config already built.
     */
    protected CardApplicationConfig.Builder configCardApplicationConfig() {
        CardApplicationConfig.Builder builder = CardApplicationConfig.builder()
                .httpClient(configHttpClient());
        return builder
                .imageLoader(configImageLoader())
                .backupLayoutId(getBackupLayoutId());
    }

    protected void onInit(Application context) {
    }

    private int getBackupLayoutId() {
        // An id given to setBackupLayoutId takes precedence over the subclass value. Example:
        // setting 42 yields 42, while setting nothing or setting 0 yields configBackupLayoutId().
        return mBackupLayoutId == ID_NO_SET ? configBackupLayoutId() : mBackupLayoutId;
    }

    private ICardAppInitializer[] configInternalInitializers(Application context) {
        // Added to the group before any initializers from configInitializers.
        return new ICardAppInitializer[]{
                new DefaultCardInitializer(),
                new CardModulesInitializer()};
    }

    public final Context getAppContext() {

        return mApplication != null ? mApplication.getApplicationContext() : null;
    }

    public final String getAppName() {
        return mAppName;
    }

    public final Application getApplication() {
        return mApplication;
    }

    public final CardApplicationConfig getCardApplicationConfig() {
        return mCardConfig;
    }

    public final CardApplicationContext getCardContext() {
        return mCardContext;
    }

    public ICardModule[] getCardModules() {
        return mCardModules;
    }

    /**
     * @deprecated replaced by {@link #getAppName()}
     */
    @Deprecated
    public final String getName() {
        return mAppName;
    }

    public final ExceptionHandler getRuntimeExceptionThrower() {
        // mCardConfig is built only in init, so calling this earlier throws NullPointerException.
        return getCardApplicationConfig().getExceptionHandler();
    }

    /**
     * @param context
     * @return this
     */
    public final synchronized BaseCardApplication init(Application context) {
        // A null context makes init a no-op that still returns this and leaves the instance
        // uninited.
        if (context != null) {
            long start = System.currentTimeMillis();

            Logger2.log(TAG, "begin init");

            mApplication = context;
            // Built first because the duplicate-init check below reports through this config's
            // exception handler.
            mCardConfig = configCardApplicationConfig().build();

            CardLogger.logRemote("CardInit", "CardInitTask_BaseCardApplication.init configCardApplicationConfig().build, " + (System.currentTimeMillis() - start));
            long t = System.currentTimeMillis();

            if (mInited) {
                // What follows depends on the handler; if it returns normally, the rest of init
                // runs again and replaces the context, modules and initializer group.
                getRuntimeExceptionThrower().handleException("Card", new IllegalStateException("CardApplication init not support duplicate !"), 1);
            }
            mCardContext = new CardApplicationContext(mCardConfig, this);
            mCardModules = cardModules();

            CardLogger.logRemote("CardInit", "CardInitTask_BaseCardApplication.init cardModules, " + (System.currentTimeMillis() - t));
            t = System.currentTimeMillis();

            LayoutFetcher.ICacheLayout cacheLayout = configCacheLayout(context);
            if (cacheLayout != null) {
                // The global LayoutFetcher.cacheLayout is set only outside a plugin environment,
                // while the per-name map entry is always stored under this app name.
                if (!CardHome.getInstance().isPluginEnv()) {
                    LayoutFetcher.cacheLayout = cacheLayout;
                }
                LayoutFetcher.cachedLayouts.put(mAppName, cacheLayout);
            }

            CardLogger.logRemote("CardInit", "CardInitTask_BaseCardApplication.init configCacheLayout, " + (System.currentTimeMillis() - t));

            if (mAutoload) {
                // Registration happens before screen setup, the initializers and onInit, so
                // CardHome holds the instance while mInited is still false.
                CardHome.getInstance().registerApplication(this);
            }
            t = System.currentTimeMillis();

            ScreenUtils2.initScreen(context);

            CardLogger.logWarning("CardInit", "CardInitTask_BaseCardApplication.init ScreenUtils.init, " + (System.currentTimeMillis() - t));
            t = System.currentTimeMillis();

            // Each init creates a fresh group that holds the built-in initializers followed by the
            // subclass's, and the group is then run with this application.
            mInitializer = new CardAppInitializerGroup();
            mInitializer.addAll(configInternalInitializers(context));
            mInitializer.addAll(configInitializers(context));
            if (mInitializer != null) {
                mInitializer.init(BaseCardApplication.this);
            }

            CardLogger.logRemote("CardInit", "CardInitTask_BaseCardApplication.init Initializer.init, " + (System.currentTimeMillis() - t));
            t = System.currentTimeMillis();

            onInit(context);

            CardLogger.logRemote("CardInit", "CardInitTask_BaseCardApplication.init onInit, " + (System.currentTimeMillis() - t));
            // Set last, so the flag is true only after every step, including onInit, has returned.
            mInited = true;

            Logger2.log(TAG, "end init");
        }

        return this;
    }

    /**
     * <p>是否为宿主，插件版需将此函数重写为 false</p>
     * @return true 宿主版，false 插件版
     */
    public boolean isHost() {
        return true;
    }

    public void setBackupLayoutId(int backupLayoutId) {
        this.mBackupLayoutId = backupLayoutId;
    }

    @Override
    public CharSequence collectDebugInfo(FormatStrategy strategy, int level) {
        // For each module this appends a title, then the module's own debug text only if it
        // implements DebugInfoProvider, then a separator, all one level deeper than level. With no
        // modules the result is an empty string.
        StringBuilder stringBuilder =new StringBuilder();
        if(mCardModules!=null){
            for(ICardModule module:mCardModules){
                stringBuilder.append(strategy.styleTitle("CardModule",level+1));
                if(module instanceof DebugInfoProvider){
                    CharSequence content = ((DebugInfoProvider) module).collectDebugInfo(strategy,level+1);
                    stringBuilder.append(strategy.appendNewline(content,level+1));
                }
                stringBuilder.append(strategy.separator("CardModule",level+1));
            }
        }
        return stringBuilder.toString();
    }
}
