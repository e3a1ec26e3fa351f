/*
 * Listens for the app's traffic status change broadcast. On each one it asks NetworkUtils2 for the
 * current 4G network status and passes it to the NetworkStatusAdapter given at registration.
 * register must run first, because it stores the application context and callback that onReceive
 * and unregister rely on.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.network2.NetworkUtils2;

import app.error.ErrorReporter;

import com.velreren.baselib.net.NetworkStatusAdapter;
import org.velreren.basecard.common.utils.StringUtils2;

public class BuyFreeNetDataReceiver extends BroadcastReceiver {
    // 通过广播通知界面免流量状态
    private static String ACTION_STATUS_CHANGE = "org.velreren.video.traffic.status_change";
    private NetworkStatusAdapter callback;
    private Context context;

    public void register(Context context, NetworkStatusAdapter listener) {
        if (context != null && listener != null) {
            try {
                // Keeps the application context instead of the caller's, and unregister uses the
                // same one. Registering with RECEIVER_NOT_EXPORTED means only broadcasts from this
                // app are delivered.
                this.context = context.getApplicationContext();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_STATUS_CHANGE);
                this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                // The callback is set after registration, so a broadcast that arrives in between
                // finds it null and is dropped by onReceive's check.
                callback = listener;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    public void unregister() {
        try {
            if (context != null) {
                // context is not cleared here, so a second unregister makes Android throw
                // IllegalArgumentException, which is caught and reported.
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || this.context == null) {
            return;
        }
        // A null action becomes empty, so the equals check fails instead of throwing.
        String action = StringUtils2.toStr(intent.getAction(), "");
        if (ACTION_STATUS_CHANGE.equals(action)
            && callback != null
            && this.context != null) {
            callback.onNetworkStatus(NetworkUtils2.getNetworkStatus4G(this.context));
        }
    }
}
