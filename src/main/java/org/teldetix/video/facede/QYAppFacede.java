/*
 * Singleton facade that maps an app id to a client type, creates the matching concrete IQYApp
 * once, and forwards init, context, inflater and plugin queries to it. Other calls skip that
 * delegate and go straight to DLController, BigCoreModuleManager or static PlayerGlobalStatus
 * fields. So getContext and getLayoutInflater return null until an init call has created a
 * delegate, and setOriginalGlobalContext should run before reLoadPlayerSo, which reads that global
 * context.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.assist.CooperationType;
import com.iqiyi.video.qyplayersdk.assist.StrategyConfiguration;

import app.codec.CodecInfoRequest;
import app.log4.PlayerLog;
import app.logging.Logger2;

import player.sdk.CarPlayerApp;
import player.sdk.DefaultLazyLoader;
import player.sdk.HostPlayerApp;
import player.sdk.LazyLoader;
import player.sdk.PlayerConfig;
import player.sdk.SdkPlayerApp;
import player.sdk.ShellPluginApp;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;

public class QYAppFacede implements IQYApp {
    private static final String TAG = "QYAppFacede";
    /**
     * Delegate chosen in init; stays null until init sees a recognised client type, and is never
     * replaced once set.
     */
    private IQYApp mQYAppInit;
    /**
     * Never null: the constructor sets a default loader and setLazyLoader turns null into a new
     * default.
     */
    private LazyLoader mLazyLoader;

    private QYAppFacede() {
        this.mLazyLoader = new DefaultLazyLoader();
    }

    @Override
    public void initAppForQiyi(Application application, int appId) {
        // Builds a config with background play and debug enabled; no plugin context is passed.
        this.init(application, null, (new PlayerConfig.Builder()).setAppId(appId).setEnableBackground(true).setDebug(true).build());
    }

    @Override
    public void initAppForQiyi(Application application, Context pluginContext, PlayerConfig config) {
        this.init(application, pluginContext, config);
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int appId) {
        // Only the app id is set; every other PlayerConfig value keeps the builder's default.
        this.init(context, pluginContext, (new PlayerConfig.Builder()).setAppId(appId).build());
    }

    /**
     * SingleHolder creates the instance when it is first loaded, so the null branch runs only if
     * the holder field is null at this point.
     */
    public static IQYApp getInstance() {
        if (QYAppFacede.SingleHolder.instance == null) {
            QYAppFacede.SingleHolder.instance = new QYAppFacede();
        }

        return QYAppFacede.SingleHolder.instance;
    }

    /**
     * The whole call is skipped when running in the main process with a HostPlayerApp delegate.
     * For example, a second call in the main process after a BASELINE init does nothing, while any
     * other process reruns the delegate's init.
     */
    private void init(Context context, Context pluginContext, PlayerConfig config) {
        int appId = config.getAppId();
        boolean isMainProcess = QyContext.isMainProcess(context);
        boolean isHost = this.mQYAppInit instanceof HostPlayerApp;
        if (!isMainProcess || !isHost) {
            if (this.mQYAppInit == null) {
                // BASELINE gets a host app, the PLUGIN_ types get a shell plugin app, the listed
                // client types get an SDK app and CLIENT_CAR gets a car app; any other type leaves
                // the delegate null, so nothing is initialised.
                IQIYIClientType clientType = IQIYIClientType.getClientType(appId);
                switch (clientType) {
                    case BASELINE:
                        this.mQYAppInit = new HostPlayerApp(config);
                        break;
                    case PLUGIN_DIANYINGPIAO:
                    case PLUGIN_DONGMAN:
                    case PLUGIN_QIXIU:
                    case PLUGIN_PAOPAO:
                    case PLUGIN_SHANGCHENG:
                    case PLUGIN_GAMELIVE:
                    case PLUGIN_MOVIE_PARTY:
                    case PLUGIN_GAME_CENTER:
                    case PLUGIN_QYKNOWLEDGE:
                    case PLUGIN_WATCH_ROOM:
                    case PLUGIN_SPORTS:
                    case PLUGIN_AVATAR:
                        this.mQYAppInit = new ShellPluginApp(config);
                        break;
                    case CLIENT_TOUTIAO:
                    case CLIENT_DONGHUAWU:
                    case CLIENT_QIXIU:
                    case CLIENT_A71_LANDEREL:
                    case GAMELIVE:
                    case ANIME:
                    case MOVIE_TICKET_APP:
                    case CLIENT_QYKNOWLEDGE:
                    case PAOPAO:
                    case CLIENT_GPLAY:
                    case CLIENT_PPS:
                    case CLIENT_GAMELIVE:
                    case CLIENT_MALL:
                    case CLIENT_COMICS:
                    case CLIENT_CHARACTER:
                    case CLIENT_NERVI:
                    case CLIENT_EDUCATION:
                        this.mQYAppInit = new SdkPlayerApp(config);
                        break;
                    case CLIENT_CAR:
                        this.mQYAppInit = new CarPlayerApp(config);
                        break;
                    default:
                        break;
                }
            }

            if (this.mQYAppInit != null) {
                // Only appId is forwarded. The config reached the delegate's constructor, so a
                // later call with a different config reuses the first delegate and ignores the new
                // config apart from its app id.
                this.mQYAppInit.initAppForQiyi(context, pluginContext, appId);
            }

        }
    }

    public static void setVCodecReqBaseUrl(String url) {
        // A null or empty URL is ignored, keeping the previous base URL.
        if (!TextUtils.isEmpty(url)) {
            CodecInfoRequest.baseUrl = url;
        }
    }

    @Override
    public boolean abilityToPlayLive() {
        // Live playback is reported as possible whenever the kernel in use is not the system core.
        return !DLController.getInstance().isSystemCore();
    }

    @Override
    public Context getContext() {
        return this.mQYAppInit != null ? this.mQYAppInit.getContext() : null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return this.mQYAppInit != null ? this.mQYAppInit.getLayoutInflater() : null;
    }

    @Override
    public LazyLoader getLazyLoder() {
        return this.mLazyLoader;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoader) {
        // A null argument restores the default loader, so getLazyLoder never returns null.
        this.mLazyLoader = lazyLoader == null ? new DefaultLazyLoader() : lazyLoader;
    }

    @Override
    public void reLoadPlayerSo(int loaderType) {
        // Only type 1 reloads, using PlayerGlobalStatus.playerGlobalContext; its fall-through into
        // the empty default has no effect, and other values do nothing.
        switch(loaderType) {
            case 1:
                BigCoreModuleManager.getInstance().reloadSoForPlugin(PlayerGlobalStatus.playerGlobalContext);
            default:
        }
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getMctoPlayerLog();
    }

    @Override
    public void loadLiveNet(String content) {
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        // The result comes from DLController's SDK-core check; the kernel type is logged only when
        // PlayerLog.isLogSuppressed() returns true.
        boolean isBigCore = DLController.getInstance().isSdkCoreKernel();
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debug("DLController", "isBigCoreLoadSuccess currentKernelType = " + DLController.getInstance().getKernelConfig().mKernelType + " isBigCore = " + isBigCore);
        }

        return isBigCore;
    }

    @Override
    public void setIsNewUser(int isNew) {
        // These setters write shared static fields in PlayerGlobalStatus, so the last call wins
        // for every reader.
        PlayerGlobalStatus.isNew = isNew;
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobalStatus.adCtrl = adCtrl;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        // The logger debug flag is updated before BigCoreModuleManager applies the player state
        // for the given context.
        Logger2.setDebug(isDebug);
        BigCoreModuleManager.getInstance().applyPlayerState(context);
    }

    @Override
    public void setP2pValue(int close_p2p) {
        PlayerGlobalStatus.close_p2p = close_p2p;
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerGlobalStatus.playerGlobalContext = context;
    }

    @Override
    public boolean isPlugin() {
        // The delegate's answer takes priority. Before init, the result is true only for the
        // PLUGIN_LOGIC, PLUGIN_LOGIC_UI and PLUGIN_SDK cooperation types.
        if (this.mQYAppInit != null) {
            return this.mQYAppInit.isPlugin();
        } else {
            CooperationType type = StrategyConfiguration.mCooperationType;
            return CooperationType.PLUGIN_LOGIC == type || CooperationType.PLUGIN_LOGIC_UI == type || CooperationType.PLUGIN_SDK == type;
        }
    }

    private static class SingleHolder {
        static IQYApp instance = new QYAppFacede();

        private SingleHolder() {
        }
    }
}
