/*
 * Default factory: each call builds a new SysReceiverProxy with its arguments passed straight
 * through, so calls never share a proxy.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import executor.Executor2;

public class SysReceiverProxyFactoryImp implements ISysReceiverProxyFactory {
    @Override
    public SysReceiverProxy createReceiverProxy(Context context, String action, Handler uiHandler, Executor2 workHandler) {
        return new SysReceiverProxy(context, action, uiHandler, workHandler);
    }
}
