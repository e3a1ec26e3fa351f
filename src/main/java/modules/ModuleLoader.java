package modules;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import app.log4.PlayerLog;

/**
 * Sets up the module layer for the player SDK at start: the module manager gets the player's
 * global context (the host flag follows the process), and the modules the SDK brings itself are
 * registered. The modules of the app (player, passport, pay, ...) are registered by the app.
 */
public final class ModuleLoader {

    private ModuleLoader() {
    }

    public static void load(Context context) {
        if (context == null) {
            PlayerLog.warn("PLAY_SDK", "ModuleLoader.load without a context");
            return;
        }
        ModuleManager manager = ModuleManager.getInstance();
        manager.setGlobalContext(context, QyContext.isMainProcess(context));
        // The message dispatch module needs no set-up; asking for it registers it.
        manager.getMessageDispatchModule();
        PlayerLog.debugArgs("PLAY_SDK", "ModuleLoader", " modules loaded");
    }
}
