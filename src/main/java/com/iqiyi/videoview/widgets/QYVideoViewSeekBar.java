/*
 * Draws the stock SeekBar and then lays white rectangles over the track for each stored span,
 * scaling span times by getMax, so they line up only when the bar's max is counted in the same
 * milliseconds as the spans. Changing the spans redraws the bar. When dragging is off, the bar
 * hands touches back without moving.
 */
package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait progress bar. It can mark spans of the video (ext times, for example the parts
 * one star appears in) on the track, and dragging can be turned off.
 */
public class QYVideoViewSeekBar extends SeekBar {

    /** A span of the video, in milliseconds. */
    public static class ExtTime {
        public final long start;
        public final long end;

        public ExtTime(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A private copy: changes the caller makes to its own list after setExtTime do not reach the
     * drawing.
     */
    private final List<ExtTime> mExtTimes = new ArrayList<>();
    private boolean mEnableDrag = true;

    public QYVideoViewSeekBar(Context context) {
        this(context, null);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(Color.WHITE);
    }

    /** False keeps the bar from following the finger. */
    public void setEnableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    /**
     * Passing null empties the marks, the same as clearExtTime.
     */
    public void setExtTime(List<ExtTime> extTimes) {
        mExtTimes.clear();
        if (extTimes != null) {
            mExtTimes.addAll(extTimes);
        }
        invalidate();
    }

    public void clearExtTime() {
        mExtTimes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableDrag) {
            // Returning false leaves the touch unconsumed, so the progress does not move and the
            // seek bar listener hears nothing.
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // Also keeps the scaling below from dividing by a max of zero.
        if (max <= 0 || width <= 0 || mExtTimes.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Each mark is 2 * half tall and at least 4 px; a 48 px bar gives half 3 and a 6 px mark
        // centred on the track.
        float half = Math.max(2f, getHeight() / 16f);
        for (ExtTime time : mExtTimes) {
            // A span starting at 25000 on a bar with max 100000, left padding 20 and width 600
            // starts at x = 20 + 600 * 0.25 = 170.
            float start = left + width * (float) time.start / max;
            float end = left + width * (float) time.end / max;
            canvas.drawRect(start, centerY - half, end, centerY + half, mMarkPaint);
        }
    }
}
