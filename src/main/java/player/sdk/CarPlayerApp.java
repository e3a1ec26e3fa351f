package player.sdk;

import android.content.Context;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.update.LibFileNames;

/**
 * The player set-up of the car client (CLIENT_CAR). The player runs inside the app itself, so
 * the config is applied as for an SDK client (kernel, headers with the so paths, user agent),
 * while the play mode and library loading are those of the host: the core is loaded, play mode
 * 0, and the libraries are checked and loaded after init.
 */
public class CarPlayerApp extends SdkPlayerApp {

    public CarPlayerApp(PlayerConfig config) {
        super(config);
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        applyPlayMode(true);
    }

    /**
     * Checks for library updates when the config asks for it, then starts the loader thread with
     * the host's settings (autoLoad false, preloadAfterInit true).
     */
    @Override
    protected void initLibConfig() {
        if (config.isEnableUpdateCheck()) {
            LibFileNames.checkLibUpdate();
        }
        new LibLoadThread(PlayerGlobalStatus.playerGlobalContext, config.isEnableUpdate(), false, true).start();
    }

    @Override
    public boolean isPlugin() {
        return false;
    }
}
