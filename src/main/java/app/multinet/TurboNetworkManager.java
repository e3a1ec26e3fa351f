package app.multinet;

import android.content.Context;

import net.evlavio.CellularTurbo;

import org.velreren.context.QyContext;

import app.net3.TurboNetwork;

/**
 * Hands the multi-link downloads a second network (the cellular one next to Wi-Fi). The cellular
 * controller is made and started on the first request; until it has a network, the answer is
 * null and the download uses the default route.
 */
public final class TurboNetworkManager {

    private static final TurboNetworkManager INSTANCE = new TurboNetworkManager();

    private CellularTurbo turbo;

    private TurboNetworkManager() {
    }

    public static TurboNetworkManager getInstance() {
        return INSTANCE;
    }

    /** The extra network, or null while none is available. */
    public TurboNetwork acquire() {
        CellularTurbo current;
        synchronized (this) {
            if (turbo == null) {
                Context context = QyContext.getAppContext();
                if (context == null) {
                    return null;
                }
                turbo = new CellularTurbo(context);
                turbo.init();
            }
            current = turbo;
        }
        return current.getCurrentNetwork();
    }
}
