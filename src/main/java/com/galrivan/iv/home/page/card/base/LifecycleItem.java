/*
 * Tile group that records which data it is bound to, exposes a lifecycle registry and lays out its
 * children itself. onBind and onUnbind are final: they update the bound and previous data under
 * the instance lock, then call the overridable onBindData or onUnbindData hook, so hooks run
 * outside the lock. onMeasure and onLayout let the superclass run first. Then, on the main thread
 * only, they re-measure each child against its layout params and pin it to the top-left corner.
 */
package com.galrivan.iv.home.page.card.base;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.norlelor.tileui.group.TileGroup;

import app.uikit.view.ItemHolder;
import lifecycle.ItemLifecycle;

/**
 * Tile group item that owns a lifecycle and keeps track of its bound data.
 */
public abstract class LifecycleItem<P extends ItemHolder> extends TileGroup implements ItemLifecycle<P>, LifecycleOwner
        , IItemView<P>{
    protected final static String TAG = "BaseItem";
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private P boundData;
    private P lastBoundData;

    public LifecycleItem(Context context) {
        super(context);

    }

    private int makeMeasureSpec(int spec, int maxSize) {
        if (spec < 0) {
            // not an exact value
            int size, mode;
            if (spec == ViewGroup.LayoutParams.MATCH_PARENT) {
                // match parent, try match the parent
                size = MeasureSpec.getSize(maxSize);
                mode = MeasureSpec.EXACTLY;
            } else if (spec == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // wrap content, try not to exceed the parent
                size = MeasureSpec.getSize(maxSize);
                mode = MeasureSpec.AT_MOST;
            } else {
                // use parent's constraint
                return maxSize;
            }
            return MeasureSpec.makeMeasureSpec(size, mode);
        }

        return View.resolveSize(spec, maxSize);
    }

    /**
     * Negative params (MATCH_PARENT, WRAP_CONTENT) pass the parent spec through unchanged. A fixed
     * size becomes EXACTLY, clamped to the parent's size: width 500 under a parent size of 400
     * yields EXACTLY 400.
     */
    private int resolveChildSize(int spec, int maxSize) {
        if (spec < 0) {
            return maxSize;
        }

        int max = MeasureSpec.getSize(maxSize);
        int size = Math.min(max, spec);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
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

    protected void onBindData(P data) {
    }

    protected void onUnbindData(boolean isValid, P data) {
    }

    @Override
    public final void onBind(P data) {
        // Trace: bind A, unbind A, bind B leaves lastBoundData null. It takes whatever boundData
        // held at the time of the call, and the unbind had already cleared that.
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
            // Reference comparison: an unbind for data other than the current binding leaves both
            // fields untouched, but the hook is still called with isValid false.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Off the main thread only the superclass layout runs, and children are not repositioned.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            // Just layout in the left top corner!
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Reads each child's layout params directly, so every child must have params set
            // before measuring.
            child.measure(resolveChildSize(lp.width, widthMeasureSpec), resolveChildSize(lp.height, heightMeasureSpec));
        }
    }

}
