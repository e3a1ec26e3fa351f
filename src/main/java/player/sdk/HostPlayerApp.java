/*
 * Sets the player up as the host application: it registers player events when built, switches to
 * host play mode after the shared init, and starts library loading on a background thread that
 * also verifies the library path and applies the downloaded library path.
 */
package player.sdk;

import android.content.Context;
import android.view.LayoutInflater;

import events.PlayerEventRegistrar;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class HostPlayerApp extends PlayerAppBase {

    public HostPlayerApp(PlayerConfig config) {
        super(config);
        PlayerEventRegistrar playerEventRegistrar = new PlayerEventRegistrar();
        playerEventRegistrar.register();
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        // Runs after the shared init; true leaves core loading enabled and sets play mode 0.
        applyPlayMode(true);
    }

    @Override
    public void initLibConfig() {
        super.initLibConfig();
        new LibLoadThread(PlayerGlobalStatus.playerGlobalContext, config.isEnableUpdate(), false, true).start();
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void reLoadPlayerSo(int type) {

    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(appContext);
        }
        return layoutInflater;
    }
}
