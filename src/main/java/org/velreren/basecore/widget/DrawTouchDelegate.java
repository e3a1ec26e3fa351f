package org.velreren.basecore.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The touch and drawing logic of the "draw on the ad" layers (DrawTouchFrameLayout): while
 * drawing is on, a finger drags a visible stroke over the view. A short tap is a click; a stroke
 * reports onCover once it is long enough to count as drawing, and onMove when the finger lifts.
 * The host view forwards its touch events and its drawing here.
 */
public class DrawTouchDelegate {

    /**
     * What happened on the layer.
     */
    public interface InteractiveListener {
        /**
         * A tap.
         *
         * @param inLayer whether the tap fell inside the view's bounds
         */
        void onClick(View v, boolean inLayer, MotionEvent event);

        /** A stroke ended (the finger lifted after drawing). */
        void onMove(View v, MotionEvent event);
    }

    /**
     * The stroke became long enough to count as drawing.
     */
    public interface LayerCoverListener {
        void onCover();
    }

    /** Stroke length, in multiples of the touch slop, from which a stroke counts as drawing. */
    private static final int COVER_SLOP_FACTOR = 3;

    private final View mHost;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private boolean mDrawTouch;
    private boolean mCovered;
    private float mLastX;
    private float mLastY;
    private float mTravel;
    private InteractiveListener mInteractiveListener;
    private LayerCoverListener mLayerCoverListener;

    public DrawTouchDelegate(View host) {
        mHost = host;
        mTouchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(host.getResources().getDisplayMetrics().density * 6);
    }

    public void setDrawTouch(boolean drawTouch) {
        mDrawTouch = drawTouch;
        if (!drawTouch) {
            clearDrawing();
        }
    }

    public boolean isDrawTouch() {
        return mDrawTouch;
    }

    public void setInteractiveListener(InteractiveListener listener) {
        mInteractiveListener = listener;
    }

    public void setLayerCoverListener(LayerCoverListener listener) {
        mLayerCoverListener = listener;
    }

    /** Removes the stroke drawn so far. */
    public void clearDrawing() {
        mPath.reset();
        mTravel = 0;
        mCovered = false;
        mHost.invalidate();
    }

    /**
     * Handles a touch event of the host while drawing is on.
     *
     * @return true when the event was taken
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawTouch) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mTravel = 0;
                mCovered = false;
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mTravel += (float) Math.hypot(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                if (!mCovered && mTravel > mTouchSlop * COVER_SLOP_FACTOR) {
                    mCovered = true;
                    if (mLayerCoverListener != null) {
                        mLayerCoverListener.onCover();
                    }
                }
                mHost.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTravel <= mTouchSlop) {
                    mPath.reset();
                    mHost.invalidate();
                    if (mInteractiveListener != null) {
                        boolean inLayer = x >= 0 && y >= 0 && x <= mHost.getWidth() && y <= mHost.getHeight();
                        mInteractiveListener.onClick(mHost, inLayer, event);
                    }
                } else if (mInteractiveListener != null) {
                    mInteractiveListener.onMove(mHost, event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearDrawing();
                return true;
            default:
                return true;
        }
    }

    /** Draws the stroke over the host's content. */
    public void draw(Canvas canvas) {
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
