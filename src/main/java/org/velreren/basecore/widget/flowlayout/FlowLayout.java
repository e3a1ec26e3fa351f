/*
 * Places children in rows: each child takes its measured size plus margins, and a row wraps when
 * the next child would pass the width inside the padding. onMeasure and onLayout walk the children
 * with the same wrapping rule and skip GONE ones. onLayout also records the rows in mLines and
 * mLineHeights, then positions them top to bottom. Under a line limit, measuring stops at the last
 * allowed row, and layout gives every later child an empty frame and reports the counts.
 */
package org.velreren.basecore.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit. Children
 * get MarginLayoutParams; their margins are the gaps between tags. With a line limit set
 * (setMaxLines), the children past the last allowed line are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Told after a layout pass that the children needed more lines than the limit allows.
     */
    public interface OnMaxLinesListener {
        /**
         * visibleCount counts the children placed in rows; totalCount counts every child that is
         * not GONE.
         */
        void onMaxLinesExceeded(int visibleCount, int totalCount);
    }

    private int mMaxLines = Integer.MAX_VALUE;
    private OnMaxLinesListener mMaxLinesListener;
    /**
     * Holds the rows of children, with each row's height (margins included) at the same index in
     * mLineHeights; both lists are cleared and refilled on every layout pass.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    private final List<Integer> mLineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * At most maxLines lines are shown (0 or less: no limit); the listener, if any, hears when
     * children were left out.
     */
    public void setMaxLines(int maxLines, OnMaxLinesListener listener) {
        mMaxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        mMaxLinesListener = listener;
        requestLayout();
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the wrap test never succeeds, so all children sit in one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole parent spec with no width used, so a single
            // child may be as wide as the layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row's first child is never wrapped, even when wider than available. Example: with
            // 300 available and children 120, 120 and 100 wide, the first row holds 240; 240 + 100
            // = 340 > 300, so the third child starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                // At the limit the loop stops, so later children add nothing to the width or
                // height.
                if (lines >= mMaxLines) {
                    break;
                }
                maxWidth = Math.max(maxWidth, lineWidth);
                height += lineHeight;
                lines++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is still open after the loop and is counted here.
        maxWidth = Math.max(maxWidth, lineWidth);
        height += lineHeight;
        // Width is the exact spec size, or else the widest row plus padding, capped at the spec
        // size under AT_MOST; height goes through resolveSize.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(),
                        widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mLines.clear();
        mLineHeights.clear();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int shown = 0;
        int total = 0;
        boolean full = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            total++;
            // Children past the limit stay attached but get a zero frame; they still count toward
            // total.
            if (full) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                mLines.add(line);
                mLineHeights.add(lineHeight);
                // The row just closed was the last allowed one, so this child is the first hidden
                // one; the fresh empty list keeps it out of the final row added after the loop.
                if (mLines.size() >= mMaxLines) {
                    full = true;
                    child.layout(0, 0, 0, 0);
                    line = new ArrayList<>();
                    continue;
                }
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            shown++;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineHeights.add(lineHeight);
        }

        int top = getPaddingTop();
        // Each row starts at the left padding, and the next row begins below the tallest child of
        // this one.
        for (int i = 0; i < mLines.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mLines.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += mLineHeights.get(i);
        }
        // This runs on every layout pass that hides children, so the listener may hear the same
        // counts more than once.
        if (shown < total && mMaxLinesListener != null) {
            mMaxLinesListener.onMaxLinesExceeded(shown, total);
        }
    }

    /**
     * Every generator returns MarginLayoutParams, which both passes cast to without checking.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
