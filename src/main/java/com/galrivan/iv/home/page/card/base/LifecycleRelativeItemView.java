/*
 * RelativeLayout counterpart of LifecycleItem with the same bound-data bookkeeping and lifecycle
 * registry. Binding here can throw JSONException, and layout is left to RelativeLayout.
 */
package com.galrivan.iv.home.page.card.base;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.norlelor.uikit.item.Item;

import org.json.JSONException;

import lifecycle.ItemLifecycle;

/**
 * RelativeLayout item that owns a lifecycle and keeps track of its bound data.
 */
public class LifecycleRelativeItemView<P extends Item> extends RelativeLayout implements ItemLifecycle<P>, LifecycleOwner
        , IItemView<P>{
    /**
     * Returned by getLifecycle; nothing in this class moves it between states.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private P boundData;
    private P lastBoundData;

    public LifecycleRelativeItemView(Context context) {
        super(context);
    }

    @Override
    public P getBoundData() {
        return boundData;
    }

    public P getLastBoundData() {
        return lastBoundData;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    protected void onBindData(P data) throws JSONException {
    }

    protected void onUnbindData(boolean isValid, P data) {
    }

    @Override
    public final void onBind(P data) throws JSONException {
        // The fields are updated before onBindData runs, so if it throws JSONException, boundData
        // already holds the new data and lastBoundData the old.
        P oldData;
        synchronized (this) {
            oldData = boundData;
            boundData = data;
            lastBoundData = oldData;
        }

        onBindData(data);
    }

    @Override
    public final void onUnbind(P data) {
        boolean isValid;
        synchronized (this) {
            P oldData = boundData;
            // Only an unbind for the currently bound reference clears boundData. Any other call
            // still reaches onUnbindData, with isValid false, so subclasses can ignore it.
            isValid = (data == oldData);
            if (isValid) {
                lastBoundData = boundData;

                boundData = null;
            }
        }
        onUnbindData(isValid, data);
    }

    @Override
    public final void onHide(P data) {
    }

    @Override
    public final void onShow(P data) {
    }
}
