/*
 * Keeps one process-wide registry of card applications keyed by app name, with one of them marked
 * as the host. Applications enter through registerApplication and leave through
 * unRegisterApplication; the static host getters and getBaseService all read that same map and
 * host field. Reading the host through getHostCardApplication may block the caller briefly when no
 * host is set and plugin mode is off. getDebugInfo walks the same map to build a formatted dump,
 * and setTheme pushes one theme string into every registered application's config.
 */
package org.velreren.basecard.v3.init;

import android.app.Application;
import android.text.TextUtils;

import app.error.ErrorReporter;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;

import textstyle.FormatStrategy;
import textstyle.TextFormatter;

/**
 * 卡片总控类, 所有CARD框架相关内容, 应该由这个类进入.
 * CARD框架, 允许一个或多个业务控制CARD配置的情况.
 *
 * 注入的业务, 视作平等的, 谁先加载谁的配置生效, 后加载者视作无效配置.
 */
public final class CardHome {

    /**
     * Formatter used only by getDebugInfo; it can be replaced or set to null through
     * setDebugInfoBuilder.
     */
    private FormatStrategy mDebugInfoBuilder = new TextFormatter();

    //主机app对应的配置
    private BaseCardApplication mHostCardApplication;

    //全局持有的application对象
    private Application mApplication;

    //key对应application的名称
    private ConcurrentHashMap<String, BaseCardApplication> mCardApps = new ConcurrentHashMap<>(2);

    /**
     * Once atPluginEnv sets this, a missing host is no longer waited for or reported, and a later
     * host registration replaces the current one instead of being rejected.
     */
    private boolean isPluginEnv = false;

    private CardHome() {
    }

    private String buildGlobalInfo() {
        return null;
    }

    /**
     * Returns at once when a host exists or plugin mode is on. Otherwise it waits on this object's
     * monitor for up to 1.5 seconds, and if there is still no host it reports an
     * IllegalStateException. The caller is never thrown to, so getHostCardApplication can still
     * return null.
     */
    private void checkHostCardApplication() {
        if (mHostCardApplication != null || isPluginEnv) {
            return;
        }
        synchronized (this) {
            try {
                wait(1500);
                if (mHostCardApplication == null && !isPluginEnv) {
                    throw new IllegalStateException("must set an Host CardApplication");
                }
            } catch (Exception e) {
                // Catches both the missing-host state and an InterruptedException from wait, so
                // neither reaches the caller.
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * 获取内部基础类库中提供的服务, 工具类等
     */
    public static Object getBaseService(String service) {
        // The base library counts as just another registered application under the fixed key
        // "CARD_BASE_NAME". If nothing is registered under that key, the result is null and no
        // service lookup is made.
        BaseCardApplication baseApp = getInstance().getApplication("CARD_BASE_NAME");
        return (baseApp != null) ?
                baseApp.getCardContext().getService(service) : null;
    }

    @Deprecated
    public static ExceptionHandler getExceptionHandler() {
        return getInstance().getHostCardConfig().getExceptionHandler();
    }

    /**
     * 获取主机具体信息
     *
     * @return 主机上下文
     */
    @Deprecated
    public static CardApplicationContext getHostAppContext() {
        return getInstance().getHostCardApplication().getCardContext();
    }

    /**
     * 获取卡片主机的block builder管理工厂
     *
     * @return block builder管理工厂
     */
    @Deprecated
    public static IBlockBuilderManager getHostBlockBuilderManager() {
        return getInstance().getHostCardConfig().getBlockBuilderManager();
    }

    /**
     * 获取卡片主机的FirstBlockBuilder管理器
     *
     * @return BlockBuilder管理器
     */
    @Deprecated
    public static IBlockBuilderManager getHostFirstBlockBuilderManager() {
        return getInstance().getHostCardConfig().getFirstBlockBuilderManager();
    }

    /**
     * 获取卡片主机的FirstRowBuilder管理器
     *
     * @return rowBuilder管理器
     */
    @Deprecated
    public static IRowBuilderManager getHostFirstRowBuilderManager() {
        return getInstance().getHostCardConfig().getFirstRowBuilderManager();
    }

    /**
     * 获取主机markModel构造工厂
     *
     * @return markModel管理工厂
     */
    @Deprecated
    public static IMarkModelManager getHostMarkModelManager() {
        return getInstance().getHostCardConfig().getMarkModelManager();
    }

    /**
     * 获取卡片主机的rowBuilder管理器
     *
     * @return rowBuilder管理器
     */
    @Deprecated
    public static IRowBuilderManager getHostRowBuilderManager() {
        return getInstance().getHostCardConfig().getRowBuilderManager();
    }

    /**
     * Lazy holder: the singleton is built when LazyLoader is first touched, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    public static CardHome getInstance() {
        return LazyLoader.sInstance;
    }

    /**
     * First registration wins for each name. A second application with the same name is ignored,
     * and so is one with an empty or null name, but a host flag on an ignored application can
     * still replace the host field.
     */
    private CardHome loadApplication(BaseCardApplication cardApplication) {
        if (cardApplication == null) {
            return this;
        }
        String application = cardApplication.getAppName();
        // The Android Application is taken from the first registration that supplies a non-null
        // one and is never overwritten after that.
        if (mApplication == null) {
            mApplication = cardApplication.getApplication();
        }
        if (cardApplication.isHost()) {
            // A host is accepted when none is set yet, or always in plugin mode. For example,
            // after host A is set and plugin mode is off, registering host B keeps A.
            if (mHostCardApplication == null || isPluginEnv) {
                mHostCardApplication = cardApplication;
            } else {
                CardApplicationConfig config = cardApplication.getCardApplicationConfig();
                // A rejected duplicate host is reported only when its own config has debug on, and
                // the report goes through the existing host's exception thrower.
                if (config != null && config.isDebug()) {
                    mHostCardApplication.getRuntimeExceptionThrower().handleException(new IllegalStateException("Host CardApplication can not be Double"));
                }
            }
        }
        // The map check and the put happen inside one lock, so two racing registrations under one
        // name cannot both succeed.
        synchronized (mCardApps) {
            if (!TextUtils.isEmpty(application) && !mCardApps.containsKey(application)) {
                mCardApps.put(application, cardApplication);
            }
        }
        return this;
    }

    public static void setTheme(String theme) {
        // Applies the theme to each application registered at the time of the call; applications
        // registered later do not receive it.
        for (BaseCardApplication app : getInstance().mCardApps.values()) {
            app.getCardApplicationConfig().setTheme(theme);
        }
    }

    private BaseCardApplication unLoadApplication(String application) {
        if (TextUtils.isEmpty(application)) {
            return null;
        }
        BaseCardApplication cardApplication;
        // The removal and the host reset share the lock used by registration, so a removed host
        // does not stay reachable through the host getters.
        synchronized (mCardApps) {
            cardApplication = mCardApps.remove(application);
            if (cardApplication == mHostCardApplication) {
                mHostCardApplication = null;
            }
        }
        return cardApplication;
    }

    public void atPluginEnv() {
        isPluginEnv = true;
    }

    public BaseCardApplication getApplication(String application) {
        return mCardApps.get(application);
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public String getDebugInfo() {
        if (mDebugInfoBuilder == null) {
            return "DebugInfoBuilder is NULL! Please Check!";
        }
        StringBuilder debugInfo = new StringBuilder();
        // Output order is the global title, the global body, the global separator, and then one
        // title, body and separator per registered application.
        debugInfo.append(mDebugInfoBuilder.styleTitle("global", 0));
        debugInfo.append(mDebugInfoBuilder.appendNewline(buildGlobalInfo(), 0));
        debugInfo.append(mDebugInfoBuilder.separator("global", 0));
        for (String key : mCardApps.keySet()) {
            debugInfo.append(mDebugInfoBuilder.styleTitle(key, 0));
            BaseCardApplication cardApplication = mCardApps.get(key);
            // Applications are formatted at indent level 1, under their level-0 title, and an
            // entry removed during the loop adds an empty body.
            debugInfo.append(cardApplication == null ? "" : cardApplication.collectDebugInfo(mDebugInfoBuilder, 1));
            debugInfo.append(mDebugInfoBuilder.separator(key, 0));
        }
        return debugInfo.toString();
    }

    @Deprecated
    public BaseCardApplication getHostCardApplication() {
        // This can block for up to 1.5 seconds, and the deprecated static host getters reach this
        // call through getHostCardConfig.
        checkHostCardApplication();
        return mHostCardApplication;
    }

    @Deprecated
    public CardApplicationConfig getHostCardConfig() {
        return getHostCardApplication().getCardApplicationConfig();
    }

    public boolean isPluginEnv() {
        return isPluginEnv;
    }

    public CardHome registerApplication(BaseCardApplication cardApplication) {
        return loadApplication(cardApplication);
    }

    public void setDebugInfoBuilder(FormatStrategy mDebugInfoBuilder) {
        this.mDebugInfoBuilder = mDebugInfoBuilder;
    }

    public BaseCardApplication unRegisterApplication(String application) {
        return unLoadApplication(application);
    }

    private static class LazyLoader {
        static CardHome sInstance = new CardHome();
    }
}
