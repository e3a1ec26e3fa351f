/*
 * Queues size requests for one view and answers them when that view is laid out. getSize answers
 * at once if the view is attached and already has a nonzero size, and otherwise queues the
 * callback through append. attach registers this object as a layout-change listener. Each layout
 * change then runs dispatchSize, which passes every queued callback the view's size minus padding
 * and drops those requests. The tokens list is locked on its own monitor where it is copied, added
 * to or filtered.
 */
package com.velreren.video.iv.linerect.view;

import android.util.Log;
import android.view.View;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import com.velreren.video.iv.linerect.layout.LineRectLog;

public class SizeProviderOwner implements View.OnLayoutChangeListener {
    private final List<SizeRequest> tokens = new ArrayList<>();

    /**
     * Snapshot reused by dispatchSize, so callbacks run without holding the tokens lock and
     * changes to tokens during dispatch do not disturb the loop.
     */
    private final List<SizeRequest> copy = new ArrayList<>();

    private void dispatchSize(View v) {
        try {
            synchronized (tokens) {
                copy.clear();
                copy.addAll(tokens);
            }

            for (SizeRequest token : copy) {
                SizeProvider.SizeCallback callback = token.getCallback();
                if (callback != null) {
                    // Sizes exclude padding: a 300x200 view with 10 padding on every side yields
                    // 280x180.
                    int widthSize = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                    int heightSize = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
                    callback.onSize(widthSize, heightSize);
                }

                // release removes matching queued entries and nulls this request's callback, so
                // the finally pass below calls removeCallback with null, which drops entries whose
                // callback is null.
                token.release();
            }

            Log.i("SizeProviderOwner", "dispatchSize: " + tokens.size());
        } finally {
            // Runs even when a callback throws; requests the loop had not reached are then removed
            // by their callback or key without being answered.
            for (SizeRequest token : copy) {
                removeToken(token);
            }

            copy.clear();
        }
    }

    // Drops pending requests with the same callback or key before adding the new one.
    public SizeRequest append(SizeProvider.SizeCallback callback) {
        // Removal and insertion happen under one lock, so a dispatch snapshot never sees both the
        // old entry and the new one.
        synchronized (tokens) {
            SizeRequest removed = removeCallback(callback);
            SizeRequest token = new SizeRequest(this, callback);
            if (LineRectLog.isDebug()) {
                LineRectLog.d("SizeProviderOwner", "appendAndReplace: append = " + callback.getKey());
                SizeProvider.SizeCallback removedCallback;
                if (removed == null) {
                    removedCallback = null;
                } else {
                    removedCallback = removed.getCallback();
                }
                LineRectLog.d("SizeProviderOwner", "appendAndReplace: remove = "
                        + (removedCallback == null ? "NAN-" : removedCallback.getKey()));
            }
            tokens.add(token);
            return token;
        }
    }

    /**
     * Empties the queue without taking the tokens lock and without answering any callback.
     */
    public void clear() {
        tokens.clear();
    }

    /**
     * A view is answered immediately only when it is attached and both dimensions are positive; a
     * view with 0 height is queued instead.
     */
    public SizeRequest getSize(View v, SizeProvider.SizeCallback callback) {
        if (v.isAttachedToWindow() && v.getWidth() > 0 && v.getHeight() > 0) {
            if (LineRectLog.isDebug()) {
                LineRectLog.d("SizeProviderOwner", "getSize: view already width=" + v.getWidth() + ",height=" + v.getHeight());
            }
            // This path passes the size excluding padding, as the queued path does.
            callback.onSize(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(),
                    v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
            // This request has no owner or callback, so releasing it does nothing.
            return new SizeRequest();
        } else {
            if (LineRectLog.isDebug()) {
                LineRectLog.d("SizeProviderOwner", "getSize: delay call, because width=" + v.getWidth() + ",height=" + v.getHeight() + 
                        ",isAttached=" + v.isAttachedToWindow());
            }
        }
        
        return append(callback);
    }

    public void attach(View v) {
        v.addOnLayoutChangeListener(this);
    }

    public void detach(View v) {
        v.removeOnLayoutChangeListener(this);
    }

    /**
     * Empty body; queued sizes reach callbacks only through onLayoutChange.
     */
    public void onSizeChanged(View v) {

    }

    public SizeRequest removeCallback(SizeProvider.SizeCallback callback) {
        synchronized (tokens) {
            Iterator<SizeRequest> iterator = tokens.iterator();
            while (iterator.hasNext()) {
                SizeRequest t = iterator.next();
                SizeProvider.SizeCallback tCallback = t.getCallback();
                // Matches by identity or by equal keys, and also drops any entry whose callback is
                // already null; the method returns null in every case.
                if (tCallback == null || tCallback == callback || (callback != null && Objects.equals(tCallback.getKey(), callback.getKey()))) {
                    iterator.remove();
                }
            }
        }

        return null;
    }

    public SizeRequest removeToken(SizeRequest token) {
        SizeProvider.SizeCallback callback = token.getCallback();
        token = removeCallback(callback);
        return token;
    }

    public void removeByKey(Object key) {
        synchronized (tokens) {
            Iterator<SizeRequest> iterator = tokens.iterator();
            while (iterator.hasNext()) {
                SizeRequest token = iterator.next();
                SizeProvider.SizeCallback callback = token.getCallback();
                // A null key removes only entries whose callback is null.
                if (callback == null || (key != null && Objects.equals(callback.getKey(), key))) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatchSize(v);
    }
}
