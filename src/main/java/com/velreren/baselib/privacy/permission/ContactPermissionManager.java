/*
 * Relays the result of the contacts page to in-process callers. One process-wide instance
 * registers a single broadcast receiver for the contact listener action, and callers queue
 * PermissionCallback objects through addListener. Each matching broadcast passes its result, name
 * and phone number to every queued callback and then empties the queue.
 * ScenePermissionHelper.openContactsPage queues its callback through getInstance before starting
 * the page, so the receiver exists before any reply can arrive.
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
import permission.PermissionCallback;

public final class ContactPermissionManager {
    private static volatile ContactPermissionManager instance = null;
    /**
     * One-shot queue: the broadcast that reaches a callback also removes it, so each queued
     * callback hears at most one result. Concurrent callers all share whichever result arrives
     * next.
     */
    private CopyOnWriteArrayList<PermissionCallback> listeners = new CopyOnWriteArrayList();

    /**
     * Registration happens once, here, with the context of the first getInstance call, and the
     * receiver stays registered for the life of the instance.
     */
    private ContactPermissionManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("qiyi.receiver.contact.listener".equals(action)) {
                    // Missing extras give false and null strings, which are passed on unchanged.
                    boolean result = intent.getBooleanExtra("key_contact_result", false);
                    String name = intent.getStringExtra("key_contact_name");
                    String phoneNumber = intent.getStringExtra("key_contact_ph_number");
                    notifyListeners(result, name, phoneNumber);
                }
            }
        };
        ReceiverRegistrar.register(context, receiver, new IntentFilter("qiyi.receiver.contact.listener"));
    }

    /**
     * Double-checked locking over the volatile field. The context matters only on the first call;
     * later calls return the existing instance whatever context they pass.
     */
    public static ContactPermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactPermissionManager.class) {
                if (instance == null) {
                    instance = new ContactPermissionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 通知通讯录权限结果
     */
    private void notifyListeners(boolean result, String name, String phoneNumber) {
        // Copy and clear before calling out, so a callback that queues itself again from onResult
        // waits for the next broadcast instead of being called twice now.
        List<PermissionCallback> listeners = new ArrayList(this.listeners);
        this.listeners.clear();
        for (PermissionCallback listener : listeners) {
            listener.onResult(result, name, phoneNumber);
        }
        listeners.clear();
    }

    void addListener(PermissionCallback listener) {
        // Null callbacks are dropped, and an equal callback already queued is not added a second
        // time.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
