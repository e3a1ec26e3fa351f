/*
 * Provider that supplies RouterProxy.INSTANCE as its binder and starts listenForLittleLaunch on
 * the transmit manager when created.
 */
package com.velreren.video.qsrreceiver;

import android.os.IBinder;

import router.RouterProxy;

public final class IQYSMainProvider extends IQYSTransmitProvider {

    @Override
    protected IBinder getIqysBinder() {
        return RouterProxy.INSTANCE;
    }

    @Override
    public boolean onCreate() {
        IQYSTransmitManager.INSTANCE.listenForLittleLaunch();
        return true;
    }
}
