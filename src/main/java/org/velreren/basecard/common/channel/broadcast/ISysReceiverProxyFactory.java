/*
 * Builds a SysReceiverProxy from a context, a string, a UI handler and a worker executor.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import executor.Executor2;

public interface ISysReceiverProxyFactory {
    SysReceiverProxy createReceiverProxy(Context context, String str, Handler handler, Executor2 executor2);
}
