/*
 * Declares a callback that gets a touch event for an item, with a move flag.
 */
package com.galrivan.iv.home.page.service;

import android.view.MotionEvent;

import com.norlelor.uikit.item.Item;

public interface IScrollViewEventHandler {
    void onDispatchedTouchEvent(Item item, MotionEvent event, boolean move);
}
