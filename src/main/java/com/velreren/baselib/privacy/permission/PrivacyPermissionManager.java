/*
 * Delivers results from the privacy permission page to the callbacks of requestPermissionsWithUi.
 * One process-wide instance registers a receiver for the privacy permission listener action, and
 * callbacks are queued with addListener before the page starts. Each matching broadcast passes its
 * granted list and message once to every queued callback and then drops them. The receiver is
 * registered with the context of the first getInstance call.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import receiver.ReceiverRegistrar;

public final class PrivacyPermissionManager {
    private static volatile PrivacyPermissionManager instance = null;
    private CopyOnWriteArrayList<PermissionRequest2.PermissionResultCallback> listeners = new CopyOnWriteArrayList();

    private PrivacyPermissionManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("qiyi.receiver.privacy.permission.listener".equals(action)) {
                    // This is null when the broadcast lacks the extra, and it reaches the
                    // callbacks as it is.
                    ArrayList<String> grantedPermissions = intent.getStringArrayListExtra("key_granted_permissions");
                    String message = intent.getStringExtra("key_message");
                    notifyListeners(grantedPermissions, message);
                }
            }
        };
        ReceiverRegistrar.register(context, receiver, new IntentFilter("qiyi.receiver.privacy.permission.listener"));
    }

    public static PrivacyPermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrivacyPermissionManager.class) {
                if (instance == null) {
                    instance = new PrivacyPermissionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 通知权限申请结果
     */
    private void notifyListeners(List<String> grantedPermissions, String message) {
        // With nothing queued, the broadcast is ignored.
        if (listeners.size() <= 0) {
            return;
        }
        // Copy and clear before calling out, so a callback that queues again during onResult is
        // kept for the next broadcast rather than called twice now.
        List<PermissionRequest2.PermissionResultCallback> listeners = new ArrayList(this.listeners);
        this.listeners.clear();
        for (PermissionRequest2.PermissionResultCallback listener : listeners) {
            listener.onResult(grantedPermissions, message);
        }
        listeners.clear();
    }

    /**
     * Null callbacks, as passed for a request without one, are ignored, and an equal callback is
     * never queued twice.
     */
    void addListener(PermissionRequest2.PermissionResultCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
