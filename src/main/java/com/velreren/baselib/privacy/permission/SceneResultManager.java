/*
 * Carries the outcome of the scene explanation dialog back to callers of requestScenePermission.
 * One process-wide instance registers a receiver for the scene permission listener action, and
 * callbacks are queued before the activity starts. The broadcast that ScenePermissionActivity
 * sends from onDestroy passes its result and reason once to each queued callback before the queue
 * is emptied.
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

public final class SceneResultManager {
    private static volatile SceneResultManager instance = null;
    private CopyOnWriteArrayList<ScenePermissionHelper.SceneResultCallback> listeners = new CopyOnWriteArrayList();

    private SceneResultManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("qiyi.receiver.scene.permission.listener".equals(action)) {
                    // A missing extra reads as false, so a broadcast without it is reported as a
                    // denial.
                    boolean result = intent.getBooleanExtra("key_result", false);
                    String reason = intent.getStringExtra("key_reason");
                    notifyListeners(result, reason);
                }
            }
        };
        ReceiverRegistrar.register(context, receiver, new IntentFilter("qiyi.receiver.scene.permission.listener"));
    }

    public static SceneResultManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneResultManager.class) {
                if (instance == null) {
                    instance = new SceneResultManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 通知场景权限结果
     */
    private void notifyListeners(boolean result, String reason) {
        if (listeners.size() <= 0) {
            return;
        }
        // Copy and clear first, so a callback that requests another scene from onResult is queued
        // for that next result rather than called again with this one.
        List<ScenePermissionHelper.SceneResultCallback> listeners = new ArrayList(this.listeners);
        this.listeners.clear();
        for (ScenePermissionHelper.SceneResultCallback listener : listeners) {
            listener.onResult(result, reason);
        }
        listeners.clear();
    }

    /**
     * Ignores null and equal callbacks already queued. Because every queued callback shares the
     * next broadcast, two concurrent requests both receive whichever result arrives first.
     */
    void addListener(ScenePermissionHelper.SceneResultCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
