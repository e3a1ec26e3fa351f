/*
 * Sets the player up for the plugin case, where a main app context and a non-null plugin context
 * are both given. The plugin context becomes the global and QyContext context, and views inflate
 * from the main app inflater cloned into the plugin context. Library loading runs on a thread or
 * inline, depending on PlayerConfig.isAsyncLoad().
 */
package player.sdk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.Map;

import playerstate.PlayerContext;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

import app.config.AppConfig2;

/**
 * 用于插件场景
 */
public class PluginPlayerApp extends PlayerAppBase {
    private Context pluginContext;
    private boolean asyncLoad;

    public PluginPlayerApp(PlayerConfig config) {
        super(config);
        asyncLoad = config.isAsyncLoad();

        // Four library names mapped to empty values, handed to the kernel config as its headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("libdolby_n.so", "");
        headers.put("libdolbyottcontrol.so", "");
        headers.put("libhcdnlivenet.so", "");
        headers.put("libzoom_image_engine.so", "");
        DLController.getInstance().getKernelConfig().setHeaders(headers);
        DLController.getInstance().getKernelConfig().setEnableBigCore(config.isEnableBigCore());
    }

    @Override
    protected void bindContexts(Context mainAppContext, Context pluginContext) {
        // Fails at init time, before any context is bound.
        if (pluginContext == null) {
            throw new NullPointerException("cooperation type is plugin, pluginContext can not be null");
        }
        appContext = mainAppContext.getApplicationContext();
        this.pluginContext = pluginContext.getApplicationContext();

        PlayerGlobalStatus.playerGlobalContext = this.pluginContext;
        // Binding here makes PlayerAppBase skip its own QyContext binding, and initLibConfig later
        // reads the plugin context back from QyContext.
        QyContext.bindContext(this.pluginContext);
    }

    @Override
    public void initAppForQiyi(Context mainAppContext, Context pluginContext, int forWho) {
        super.initAppForQiyi(mainAppContext, pluginContext, forWho);
        // false turns skipCoreLoad on and sets play mode 1, after the shared init.
        applyPlayMode(false);

        PlayerContext.getInstance().setPlatformType(1);
        PlayerContext.getInstance().setPlayMode(1);
        JobManagerUtils.init();
    }

    @Override
    protected void initLibConfig() {
        // Undoes the base init's overwrite of the global context, restoring the plugin context
        // bound in bindContexts.
        PlayerGlobalStatus.playerGlobalContext = QyContext.getAppContext();
        super.initLibConfig();
        // autoLoad is true only when the client type is 1, and the path check after init is off.
        LibLoadThread loadThread = new LibLoadThread(PlayerGlobalStatus.playerGlobalContext, config.isEnableUpdate(),
                AppConfig2.INSTANCE.getClientType() == 1, false);
        Log.e(getClass().getSimpleName(), "initLibConfig 是否异步加载" + loadThread);
        if (asyncLoad) {
            loadThread.start();
        } else {
            // The inline load blocks the caller and skips run()'s lock and ready steps.
            loadThread.initAndLoadLib();
        }
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public Context getContext() {
        return pluginContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(appContext).cloneInContext(pluginContext);
        }
        return layoutInflater;
    }

    @Override
    public void reLoadPlayerSo(int playerType) {

    }
}
