/*
 * Shared base for the mixed network selectors. It holds a cellular controller, a dual-wifi
 * controller and the chosen network, and routes findDualWifi to the subclass's selectNetwork.
 */
package net.evlavio;

import android.content.Context;

import app.connection.IdleConnectionManager;
import app.net3.TurboNetwork;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTurbo implements TurboController {

    protected static final String TAG = IdleConnectionManager.tag;
    protected boolean inited;
    protected Context context;
    protected CellularTurbo cellularTurbo;
    protected DualWifiTurbo dualWifiTurbo;
    private AtomicInteger requestCount = new AtomicInteger();
    private AtomicInteger pendingCount = new AtomicInteger();

    protected volatile TurboNetwork currentNetwork;

    public BaseTurbo(Context context) {
        this.context = context;
    }

    @Override
    public TurboNetwork findDualWifi() {
        return selectNetwork();
    }

    /**
     * Must run before selectNetwork, because subclasses dereference both controllers; the mixed
     * subclasses call it from init.
     */
    public void init2() {
        cellularTurbo = new CellularTurbo(context);
        dualWifiTurbo = new DualWifiTurbo(context);
    }

    protected abstract TurboNetwork selectNetwork();
}
