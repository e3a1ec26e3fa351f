/*
 * Provider that calls listenForMainLaunch on the shared transmit manager when created.
 */
package com.velreren.video.qsrreceiver;

public final class IQYSLittleProvider extends IQYSTransmitProvider {

    @Override
    public boolean onCreate() {
        IQYSTransmitManager.INSTANCE.listenForMainLaunch();
        return true;
    }
}
