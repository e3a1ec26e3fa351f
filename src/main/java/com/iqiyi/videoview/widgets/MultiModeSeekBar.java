package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape progress bar. Besides the plain progress it can mark spans of the video
 * (snippets, for example the parts one star appears in), single moments (wonderful points) and
 * a heat curve above the track; the thumb (progress indicator) can be hidden, and dragging can
 * be turned off. The mode is kept for the page to read back.
 */
public class MultiModeSeekBar extends SeekBar {

    /** A span of the video, in milliseconds. */
    public static class Snippet {
        public final long start;
        public final long end;

        public Snippet(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Snippet> mSnippets = new ArrayList<>();
    private final List<Point> mWonderfulPoints = new ArrayList<>();
    private final List<Point> mCurvePoints = new ArrayList<>();
    private boolean mEnableDrag = true;
    private int mMode;
    private OnImmediateDownListener mImmediateDownListener;

    /**
     * Told as soon as a finger goes down on the bar, with the progress under it, before the
     * seek bar's own listener hears of the drag.
     */
    public interface OnImmediateDownListener {
        void onImmediateDown(int position);
    }

    public MultiModeSeekBar(Context context) {
        this(context, null);
    }

    public MultiModeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(Color.WHITE);
        mCurvePaint.setColor(0x66FFFFFF);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(2f);
    }

    /** null removes the listener. */
    public void setOnImmediateDownListener(OnImmediateDownListener listener) {
        mImmediateDownListener = listener;
    }

    /** The progress value under the x position, clamped to the bar. */
    private int progressAt(float x) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return getProgress();
        }
        float fraction = (x - getPaddingLeft()) / available;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(fraction * getMax());
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    /** False keeps the bar from following the finger. */
    public void setEnableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    public void showProgressIndicator() {
        if (getThumb() != null) {
            getThumb().mutate().setAlpha(255);
        }
        invalidate();
    }

    public void hideProgressIndicator() {
        if (getThumb() != null) {
            getThumb().mutate().setAlpha(0);
        }
        invalidate();
    }

    public void setSnippets(List<Snippet> snippets) {
        mSnippets.clear();
        if (snippets != null) {
            mSnippets.addAll(snippets);
        }
        invalidate();
    }

    /** Moments of the video; x is the time in milliseconds, y is not used. */
    public void setWonderfulPoints(List<Point> points) {
        mWonderfulPoints.clear();
        if (points != null) {
            mWonderfulPoints.addAll(points);
        }
        invalidate();
    }

    /** The heat curve; x is the time in milliseconds, y the heat from 0 to 100. */
    public void setCurvePoints(List<Point> points) {
        mCurvePoints.clear();
        if (points != null) {
            mCurvePoints.addAll(points);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableDrag) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mImmediateDownListener != null) {
            mImmediateDownListener.onImmediateDown(progressAt(event.getX()));
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        if (max <= 0 || width <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = Math.max(2f, getHeight() / 16f);
        for (Snippet snippet : mSnippets) {
            float start = left + width * (float) snippet.start / max;
            float end = left + width * (float) snippet.end / max;
            canvas.drawRect(start, centerY - half, end, centerY + half, mMarkPaint);
        }
        for (Point point : mWonderfulPoints) {
            float x = left + width * (float) point.x / max;
            canvas.drawCircle(x, centerY, half * 1.5f, mMarkPaint);
        }
        if (mCurvePoints.size() > 1) {
            Path path = new Path();
            for (int i = 0; i < mCurvePoints.size(); i++) {
                Point point = mCurvePoints.get(i);
                float x = left + width * (float) point.x / max;
                float y = centerY - (centerY * Math.min(100, Math.max(0, point.y)) / 100f);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, mCurvePaint);
        }
    }
}
