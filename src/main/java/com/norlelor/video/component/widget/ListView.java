/*
 * Draws a list whose dividers fill the gaps between attached items, and estimates scrollbar
 * position and extent by assuming every item has the first child's height and margin. Each divider
 * comes from one drawable set by setDivider, or per position from an ItemDivider when one is set.
 * drawDivider sizes each divider from the gap between items, which setDividerHeight sets through
 * the item margin, so divider thickness and item spacing stay linked unless an item decoration
 * supplies its own offset.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.norlelor.video.component.layout.BlockLayout;

public class ListView extends VerticalGridView {
    private Drawable mDivider;
    private int mDividerPaddingStart = 0;
    private int mDividerPaddingEnd = 0;
    private ItemDivider mItemDivider;
    private int mBackgroundWidth;

    /**
     * Returns the drawable for the gap after the item at firstIndex; returning null leaves that
     * gap empty, and any non-null result replaces the drawable set by setDivider.
     */
    public static abstract class ItemDivider {
        public abstract Drawable getItemDivider(int firstIndex, BlocksView parent);
    }

    public ListView(Context context) {
        super(context);
        initView();
    }

    public ListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected BlocksView.LayoutParams generateDefaultLayoutParams() {
        return new BlocksView.LayoutParams(BlocksView.LayoutParams.MATCH_PARENT, BlocksView.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        // ViewGroups skip their own drawing by default, and without this call drawDivider would
        // not paint anything.
        setWillNotDraw(false);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        View firstView = getChildAt(0);
        BlockLayout firstLayout = getBlockLayout(0);

        int focusPosition = getFocusPosition();
        int offset = 0;
        if (firstView != null) {
            // Estimates how far the focused item lies from the content start, e.g. height 100,
            // margin 10, focus 3 and zero paddings give 330.
            offset = (firstView.getHeight() * focusPosition)
                    + (firstLayout.getVerticalMargin() * focusPosition)
                    + firstLayout.getPaddingMin() + getPaddingMin();
        }

        if (getViewByPosition(focusPosition) != null) {
            // Subtracts the focused view's on-screen top, so with a top 50 pixels below scrollY
            // the result above becomes 280.
            return offset - (getViewByPosition(focusPosition).getTop() - getScrollY());
        } else {
            return 0;
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        int range = 0;
        View firstView = getChildAt(0);
        BlockLayout firstLayout = getBlockLayout(0);
        if (firstView != null) {
            int count = getCount();
            // Counts one margin fewer than items, e.g. five items of height 100 with margin 10
            // give 540 before paddings.
            range = (firstView.getHeight() * count) + (firstLayout.getVerticalMargin() * (count - 1))
                    + firstLayout.getPaddingMin() + firstLayout.getPaddingMax()
                    + getPaddingMin();
            range += getPaddingMax();
        }
        return range;
    }

    @Override
    protected void drawDivider(Canvas canvas) {
        // A background width of 0 means none was set, so dividers span the whole view width.
        int backgroundWidth = mBackgroundWidth == 0 ? getWidth() : mBackgroundWidth;
        int first = getFirstAttachedPosition();
        // The loop stops before getLastAttachedPosition, so no divider is drawn after the item at
        // that position.
        for (int i = first; i < getLastAttachedPosition(); i++) {
            Drawable divider = mDivider;
            if (mItemDivider != null) {
                divider = mItemDivider.getItemDivider(i, this);
            }
            if (divider == null) {
                continue;
            }
            View firstView = getViewByPosition(i);
            int dividerTop, dividerBottom, dividerLeft, dividerRight;
            int offsetSpace = getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL
                    ? getVerticalMargin() : getHorizontalMargin();
            int dividerHeight = divider.getIntrinsicHeight();
            int dividerWidth = divider.getIntrinsicWidth();
            // an item decoration overrides the space between items
            if (mItemDecoration != null) {
                offsetSpace = mItemDecoration.getItemOffsets(i, this);
            }
            int padding = 0;
            // Centres a thinner drawable in the gap, e.g. gap 20 and height 4 give padding 8, so
            // the divider covers pixels 8 to 12 below the item.
            if (dividerHeight > 0 && offsetSpace > dividerHeight) {
                padding = (offsetSpace - dividerHeight) / 2;
            }
            if (getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL) {
                dividerTop = firstView.getBottom() + padding;
                // The divider's thickness is the gap less both paddings when the gap is positive,
                // otherwise the drawable's intrinsic size.
                dividerBottom = dividerTop + (offsetSpace > 0 ? offsetSpace - 2 * padding : dividerHeight);
                // Vertical lists draw full-width horizontal bars, inset by the start and end
                // divider paddings.
                dividerLeft = mDividerPaddingStart;
                dividerRight = backgroundWidth - mDividerPaddingEnd;
            } else {
                // Horizontal lists draw vertical bars spanning the view height, inset by the same
                // paddings.
                dividerTop = mDividerPaddingStart;
                dividerBottom = getHeight() - mDividerPaddingEnd;
                dividerLeft = firstView.getRight() + padding;
                dividerRight = dividerLeft + (offsetSpace > 0 ? offsetSpace - 2 * padding : dividerWidth);
            }
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(canvas);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (isVerticalScrollBarEnabled()) {
            // Shows the scrollbar briefly whenever focus moves, since key navigation gives no
            // other scrolling cue.
            awakenScrollBars();
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BlocksView.LayoutParams(getContext(), attrs);
    }

    /**
     * Sets the width of the divider's background.
     *
     * @param width the divider's background width
     */
    public void setBackgroundWidth(int width) {
        mBackgroundWidth = width;
    }

    /**
     * Sets drawable as a divider between items and invalidates the layout.
     *
     * @param resId resource id of the divider drawable
     */
    public void setDivider(int resId) {
        // Only the shared drawable changes here; an ItemDivider, when set, still decides each gap.
        mDivider = getContext().getResources().getDrawable(resId);
        setWillNotDraw(false);
        invalidate();
    }

    /**
     * Sets the divider's height.
     *
     * @param pixels the divider's height in pixel
     */
    public void setDividerHeight(int pixels) {
        // The divider's height is the item margin along the list's orientation, which drawDivider
        // reads as the gap size.
        if (getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL) {
            setVerticalMargin(pixels);
        } else {
            setHorizontalMargin(pixels);
        }
    }

    /**
     * Sets the divider's paddings in pixels.
     *
     * @param paddingStart the divider's padding in pixel of start side
     * @param paddingEnd the divider's padding in pixel of end side
     */
    public void setDividerPadding(int paddingStart, int paddingEnd) {
        // Start and end are applied across the list's axis: left and right for vertical lists, top
        // and bottom for horizontal ones.
        mDividerPaddingStart = paddingStart;
        mDividerPaddingEnd = paddingEnd;
    }

    /**
     * Sets ItemDivider object.
     *
     * @param itemDivider An ItemDivider object
     * @see ItemDivider
     */
    public void setItemDivider(ListView.ItemDivider itemDivider) {
        mItemDivider = itemDivider;
    }

}
