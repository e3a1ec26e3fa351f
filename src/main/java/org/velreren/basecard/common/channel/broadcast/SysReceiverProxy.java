/*
 * Adapts a system BroadcastReceiver to the card receiver registry: each intent the system delivers
 * goes to an inner ReceiverProxy, which matches filters on the worker executor and posts
 * deliveries to the UI handler.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import executor.Executor2;

public class SysReceiverProxy extends BroadcastReceiver implements IReceiverRegister {
    private ReceiverProxy mProxy;

    private SysReceiverProxy() {
    }

    public SysReceiverProxy(Context context, String action, Handler uiHandler, Executor2 workHandler) {
        this.mProxy = new ReceiverProxy(context, action, uiHandler, workHandler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mProxy is null only after the private no-argument constructor; intents and registrations
        // are then ignored.
        if (this.mProxy != null) {
            this.mProxy.sendBroadcast(intent);
        }
    }

    @Override
    public void registerReceiver(ICardBroadcastReceiver receiver, IntentFilter filter) {
        if (this.mProxy != null) {
            this.mProxy.registerReceiver(receiver, filter);
        }
    }
}
