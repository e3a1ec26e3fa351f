/*
 * A `Handler` that passes each message to a callback it holds only weakly, so messages still
 * queued do not keep the callback alive. Once the callback has been collected, messages are
 * dropped.
 */
package com.norvabex.sspsdk.impression;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference listenerRef;

    public interface MessageCallback {
        void onMessage(Message message);
    }

    public WeakHandler(Looper looper, MessageCallback messageCallback) {
        super(looper);
        this.listenerRef = new WeakReference(messageCallback);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reference is a raw type, so the cast is needed; it is null after collection.
        MessageCallback listener = (MessageCallback) this.listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }
}
