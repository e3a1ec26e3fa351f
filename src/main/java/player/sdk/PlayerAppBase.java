/*
 * Holds the setup shared by every player app variant: the constructor copies PlayerConfig values
 * into the DLController kernel config and the PlayerContext singleton, and initAppForQiyi sets
 * feature flags, binds contexts and runs one-time init. Subclasses hook in by overriding
 * bindContexts, initLibConfig and shouldInitStats, and call applyPlayMode before or after the
 * shared init. Much of the state lives in statics such as PlayerGlobalStatus and the initialized
 * flag, so it is shared by all instances in the process.
 */
package player.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;

import playerstate.PlayerContext;

import resource.ResIdLookup;
import modules.ModuleLoader;

import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibFileNames;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public abstract class PlayerAppBase implements IQYApp {
    /**
     * Static, so the one-time init in initAppForQiyi runs only on the first call in the process,
     * across every instance and subclass; later calls only refresh flags and contexts.
     */
    private static boolean initialized;
    protected final PlayerConfig config;
    protected Context appContext;
    protected LayoutInflater layoutInflater = null;
    /**
     * Never null: setLazyLoader swaps null for a new DefaultLazyLoader.
     */
    private LazyLoader lazyLoader = new DefaultLazyLoader();

    protected PlayerAppBase(PlayerConfig config) {
        this.config = config;
        // The listener comes from the facade singleton's loader, not from this instance's
        // lazyLoader field.
        DLController.getInstance().setListener(QYAppFacede.getInstance().getLazyLoder());
        if (config != null) {
            DLController.getInstance().getKernelConfig().setEnableBigCore(config.isEnableBigCore());
            PlayerContext.getInstance().setAppId(config.getAppId());
            DLController.getInstance().getKernelConfig().setUseDefaultCore(config.isUseDefaultCore());
            DLController.getInstance().getKernelConfig().setEnableLive(config.isEnableLive());
            DLController.getInstance().getKernelConfig().setEnableLog(config.isEnableLog());
            boolean enableP2p = config.isEnableP2p();
            PlayerContext.getInstance().setEnableP2p(enableP2p);

            // Zero buffer or cache size and a log level of -1 are the Builder defaults and leave
            // the PlayerContext values untouched.
            int bufferSize = config.getBufferSize();
            if (bufferSize != 0) {
                PlayerContext.getInstance().setBufferSize(bufferSize);
            }
            int cacheSize = config.getCacheSize();
            if (cacheSize != 0) {
                PlayerContext.getInstance().setCacheSize(cacheSize);
            }
            int logLevel = config.getLogLevel();
            if (logLevel != -1) {
                PlayerContext.getInstance().setLogLevel(logLevel);
            }
            String extraKey = config.getExtraKey();
            // The Builder default is the empty string, which is skipped here.
            if (!TextUtils.isEmpty(extraKey)) {
                DLController.getInstance().getKernelConfig().extraKey = extraKey;
            }
        }
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerGlobalStatus.playerGlobalContext = context;
    }

    @Override
    public void initAppForQiyi(Application application, Context context, PlayerConfig config) {

    }

    @Override
    public boolean abilityToPlayLive() {
        return false;
    }

    @Override
    public void initAppForQiyi(Application app, int forWho) {
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int forWho) {
        PlayerLog.infoArgs("PLAY_SDK", " initAppForQiyi",
                "forWho = " + forWho);
        // config must be non-null from here; unlike the constructor, this method reads it without
        // a check.
        PlayerContext.getInstance().setEnableCupid(config.isEnableCupid());
        PlayerContext.getInstance().setEnableAd(config.isEnableAd());
        PlayerContext.getInstance().setEnableVideoCache(config.isEnableVideoCache());
        PlayerContext.getInstance().setEnableUpdateCheck(config.isEnableUpdateCheck());

        bindContexts(context, pluginContext);

        // Overwrites whatever bindContexts put in playerGlobalContext, which is why
        // PluginPlayerApp resets it from QyContext in initLibConfig.
        PlayerGlobalStatus.playerGlobalContext = CommonParameterHelper.getOriginalContext(context.getApplicationContext());

        // Binds only when nothing is bound yet; PluginPlayerApp.bindContexts has already bound the
        // plugin context, so that binding stays.
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(PlayerGlobalStatus.playerGlobalContext);
        }

        PlayerContext.getInstance().setMkey(config.getMkey());
        PlayerContext.getInstance().setForWho(forWho);

        if (!initialized) {
            // Stats init uses appContext, which bindContexts set above.
            if (shouldInitStats()) {
                PlayerInitHelper.init(appContext);
            }

            initModules(PlayerGlobalStatus.playerGlobalContext);
            // Modules are initialized before libraries start loading; initLibConfig is where
            // subclasses start LibLoadThread.
            initLibConfig();
            initialized = true;
        }
    }

    protected void bindContexts(Context context, Context pluginContext) {
        appContext = context.getApplicationContext();
        PlayerGlobalStatus.playerGlobalContext = CommonParameterHelper.getOriginalContext(context);
    }

    protected void initLibConfig() {
        if (config.isEnableUpdateCheck()) {
            LibFileNames.checkLibUpdate();
        }
    }

    protected void initModules(Context context) {
        ResIdLookup.initResIds(context);
        ModuleLoader.load(context);
    }

    protected boolean shouldInitStats() {
        return config != null && config.isDebug();
    }

    protected void applyPlayMode(boolean isHost) {
        // Example: isHost true gives skipCoreLoad false and play mode 0; false gives skipCoreLoad
        // true and play mode 1.
        PlayerContext.getInstance().setSkipCoreLoad(!isHost);
        PlayerContext.getInstance().setPlayMode(!isHost ? 1 : 0);
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        Logger2.setDebugMode(isDebug);
        BigCoreModuleManager.getInstance().applyPlayerState(context);
    }

    @Override
    public void setIsNewUser(int isNew) {
        PlayerGlobalStatus.isNew = isNew;
    }

    @Override
    public void setAdCtrl(int adctrl) {
        PlayerGlobalStatus.adCtrl = adctrl;
    }

    @Override
    public void setP2pValue(int close_p2p) {
        PlayerGlobalStatus.close_p2p = close_p2p;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoader) {
        // Null falls back to a new DefaultLazyLoader, keeping getLazyLoder non-null.
        if (lazyLoader == null) {
            this.lazyLoader = new DefaultLazyLoader();
        } else {
            this.lazyLoader = lazyLoader;
        }
    }

    @Override
    public LazyLoader getLazyLoder() {
        return this.lazyLoader;
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getMctoPlayerLog();
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        return false;
    }

    @Override
    public void loadLiveNet(String path) {
    }
}
