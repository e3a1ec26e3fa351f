/*
 * Watches the system's package install and removal broadcasts and forwards each package name and
 * action to one InstallCallback. Registration is gated by an atomic flag: enable() must be called
 * before register() or unregister() does anything, and the flag is never cleared afterwards. Both
 * calls go through the application context from AppContext, and any exception they throw is logged
 * instead of propagated.
 */
package com.norvabex.sspsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import app.context.AppContext;
import app.logging.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用安装监听
 */
public class InstallReceiver extends BroadcastReceiver {

    /**
     * Set only by enable(); register and unregister both return early while it is false.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);
    private InstallCallback callback;

    public void register() {
        if (!registered.get()) {
            return;
        }
        try {
            Logger2.info("registerReceiver PACKAGE_ADDED");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            // From API 33 the flagged overload is used and the receiver is marked exported, so
            // broadcasts sent from outside the app can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppContext.getContext().registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                AppContext.getContext().registerReceiver(this, filter);
            }
        } catch (Exception e) {
            Logger2.error("ssp_receiver", "register install re ex:", e);
        }
    }

    public void setCallback(InstallCallback installCallback) {
        callback = installCallback;
    }

    public void enable() {
        registered.set(true);
    }

    public void unregister() {
        if (!registered.get()) {
            return;
        }
        try {
            Logger2.info("unregisterReceiver PACKAGE_ADDED");
            AppContext.getContext().unregisterReceiver(this);
        } catch (Exception e) {
            Logger2.error("ssp_receiver", "register install re ex:", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than added or removed is ignored.
        if ((!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // A broadcast that arrives before setCallback is dropped without logging.
            if (null == callback) {
                return;
            }
            // The scheme-specific part of "package:com.example.app" is "com.example.app".
            String packageName = data.getSchemeSpecificPart();
            String mAction = intent.getAction();
            Logger2.debug("ssp_download", "registerInstallReceiver: ", packageName, ",action:", mAction);
            callback.onEvent(packageName, mAction);
        }
    }

    public interface InstallCallback {
        void onEvent(String packageName, String action);
    }
}
