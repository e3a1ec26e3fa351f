/*
 * Wraps any view in a FrameLayout so an adapter can treat it as an ItemLifecycle, and so touch
 * presses reach a hover listener. Lifecycle calls go to the wrapped view when it implements
 * ItemLifecycle and are otherwise dropped. A set hover listener gets a synthetic HOVER_ENTER on
 * touch down and HOVER_EXIT on up or cancel. Layout params set on the wrapper are copied onto the
 * child.
 */
package com.norlelor.uikit.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;

import lifecycle.ItemLifecycle;

public class HoverTouchAdapterView<D> extends FrameLayout implements ItemLifecycle<D> {
    public HoverTouchAdapterView(View view) {
        super(view.getContext());
        // A view that is not an ItemLifecycle gets NoOpItemLifecycle, so the on* methods below
        // need no null check.
        mView = view instanceof ItemLifecycle ? (ItemLifecycle<D>) view : new NoOpItemLifecycle<>();
        mChildLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, mChildLp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHoverListener != null) {
            MotionEvent hover;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The listener gets a copy with only the action changed, and the copy is
                    // recycled right after. The original event still goes on to super below, so
                    // hover never consumes the touch.
                    hover = MotionEvent.obtain(ev);
                    hover.setAction(MotionEvent.ACTION_HOVER_ENTER);
                    mHoverListener.onHover(this, hover);
                    hover.recycle();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // obtainNoHistory drops the batched move samples, since only the final
                    // position matters for the exit.
                    hover = MotionEvent.obtainNoHistory(ev);
                    hover.setAction(MotionEvent.ACTION_HOVER_EXIT);
                    mHoverListener.onHover(this, hover);
                    hover.recycle();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBind(D data) throws JSONException {
        mView.onBind(data);
    }

    @Override
    public void onHide(D data) {
        mView.onHide(data);
    }

    @Override
    public void onShow(D data) {
        mView.onShow(data);
    }

    @Override
    public void onUnbind(D data) {
        mView.onUnbind(data);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // mChildLp is the object the child was added with, so writing its fields sizes the child
        // to match the wrapper. Margins are copied only when the new params carry them.
        mChildLp.width = params.width;
        mChildLp.height = params.height;
        if (params instanceof MarginLayoutParams) {
            mChildLp.topMargin = ((MarginLayoutParams) params).topMargin;
            mChildLp.leftMargin = ((MarginLayoutParams) params).leftMargin;
            mChildLp.rightMargin = ((MarginLayoutParams) params).rightMargin;
            mChildLp.bottomMargin = ((MarginLayoutParams) params).bottomMargin;
            mChildLp.setMarginStart(((MarginLayoutParams) params).getMarginStart());
            mChildLp.setMarginEnd(((MarginLayoutParams) params).getMarginEnd());
        }
    }

    private final LayoutParams mChildLp;
    private OnHoverListener mHoverListener;
    private final ItemLifecycle<D> mView;

    @Override
    public void setOnHoverListener(OnHoverListener l) {
        super.setOnHoverListener(l);
        // Kept here because dispatchTouchEvent calls the listener itself.
        mHoverListener = l;
    }

    private static class NoOpItemLifecycle<T> implements ItemLifecycle<T> {
        @Override
        public void onBind(T data) {
            // ignore.
        }

        @Override
        public void onHide(T data) {
            // ignore.
        }

        @Override
        public void onShow(T data) {
            // ignore.
        }

        @Override
        public void onUnbind(T data) {
            // ignore.
        }
    }
}
