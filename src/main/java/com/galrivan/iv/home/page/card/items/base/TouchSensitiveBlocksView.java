/*
 * BlocksView that lets one listener watch every touch event it dispatches, along with the result.
 * The listener sees each event only after normal dispatch finishes and cannot change whether it
 * was handled.
 */
package com.galrivan.iv.home.page.card.items.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norlelor.video.component.widget.BlocksView;

public class TouchSensitiveBlocksView extends BlocksView implements ITouchSensitiveView {

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public TouchSensitiveBlocksView(Context context) {
        super(context);
    }

    public TouchSensitiveBlocksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSensitiveBlocksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so the listener receives the final handled value; the value returned to
        // the caller is super's, unchanged.
        boolean handled = super.dispatchTouchEvent(ev);
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.onDispatchedTouchEvent(ev, handled);
        }
        return handled;
    }

    @Override
    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notifications.
        mOnDispatchTouchEventListener = listener;
    }

}
