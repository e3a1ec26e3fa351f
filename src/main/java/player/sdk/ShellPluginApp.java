/*
 * Sets the player up as a plugin shell: it forwards big-core and header settings to the kernel
 * config, sets plugin play mode before the shared init runs, and starts library loading on a
 * background thread with auto-load on.
 */
package player.sdk;

import android.content.Context;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * 插件app 外壳
 */
public class ShellPluginApp extends PlayerAppBase {
    public ShellPluginApp(PlayerConfig config) {
        super(config);
        DLController.getInstance().getKernelConfig().setEnableBigCore(config.isEnableBigCore());
        DLController.getInstance().getKernelConfig().setHeaders(config.getHeaders());
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int forWho) {
        // Called before super, so skipCoreLoad is already on and play mode is 1 while modules and
        // libraries init.
        applyPlayMode(false);
        super.initAppForQiyi(context, pluginContext, forWho);
    }

    @Override
    protected void initLibConfig() {
        super.initLibConfig();
        new LibLoadThread(PlayerGlobalStatus.playerGlobalContext, config.isEnableUpdate(), true, false).start();
    }

    @Override
    protected boolean shouldInitStats() {
        return config == null || config.isDebug();
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            // Inflates from the original context behind appContext rather than from appContext
            // itself.
            layoutInflater = LayoutInflater.from(CommonParameterHelper.getOriginalContext(appContext));
        }
        return layoutInflater;
    }

    @Override
    public void reLoadPlayerSo(int type) {

    }
}
