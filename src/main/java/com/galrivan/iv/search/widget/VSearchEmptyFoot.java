/*
 * A FrameLayout registered as a PtlDragCallback so it receives drag-prepare, release, animation
 * start and end, and offset callbacks from a PtlFrameLayout. Its init step and every callback have
 * empty bodies, so the view occupies layout space and reacts to none of them. The two shorter
 * constructors chain to the three-argument one, which calls init.
 */
package com.galrivan.iv.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ptl.drag.DragTracker;
import ptl.drag.PtlDragCallback;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

@SuppressWarnings("unused")
public class VSearchEmptyFoot extends FrameLayout implements PtlDragCallback {

    public VSearchEmptyFoot(final Context context) {
        // Passing null attrs and then a zero style attribute sends every construction path through
        // init.
        this(context, null);
    }

    public VSearchEmptyFoot(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchEmptyFoot(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {

    }

    @Override
    public void onDragPrepare(final PtlFrameLayout ptl) {

    }

    @Override
    public void onDragRelease(final PtlFrameLayout ptl) {

    }

    @Override
    public void onAnimateStart(final PtlFrameLayout ptl) {

    }

    @Override
    public void onAnimateEnd(final PtlFrameLayout ptl) {

    }

    @Override
    public void onOffsetUpdate(final PtlFrameLayout ptl, final boolean pullUp, final byte percent,
                               final DragTracker tracker) {

    }

}
