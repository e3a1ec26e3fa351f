/*
 * Forwards init, findDualWifi and disconnect unchanged to the controller that
 * BaseUtils.createController builds from the context and type at construction.
 */
package net.evlavio;

import android.content.Context;

import app.net3.TurboNetwork;

public class TurboDelegate implements TurboController {
    private TurboController delegate;

    public TurboDelegate(Context context, int type) {
        delegate = BaseUtils.createController(context, type);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public TurboNetwork findDualWifi() {
        return delegate.findDualWifi();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }
}
