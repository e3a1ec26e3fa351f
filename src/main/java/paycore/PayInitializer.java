package paycore;

import org.velreren.video.module.icommunication.ModuleManager;

import app.module.bridge.PayModule;

/**
 * The one-time setup of the pay side before a cashier opens: the pay module must be registered,
 * since the cashier pages reach it by name. Later calls do nothing.
 */
public final class PayInitializer {

    private static volatile boolean initialized;

    private PayInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        if (ModuleManager.getInstance().getModule("pay") == null) {
            ModuleManager.getInstance().registerModule("pay", PayModule.getInstance());
        }
        initialized = true;
    }
}
