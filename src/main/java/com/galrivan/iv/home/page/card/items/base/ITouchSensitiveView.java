/*
 * Contract for views that report each dispatched touch event, together with whether it was
 * handled, to one listener.
 */
package com.galrivan.iv.home.page.card.items.base;

import android.view.MotionEvent;

public interface ITouchSensitiveView {

    interface OnDispatchTouchEventListener {
        void onDispatchedTouchEvent(MotionEvent event, boolean handled);
    }

    void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener);

}
