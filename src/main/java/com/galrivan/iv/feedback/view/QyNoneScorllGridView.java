/*
 * Sizes a GridView so every row shows at once. onMeasure measures the adapter's first item, caches
 * its height with margins, and sets an exact height of rows times that height plus the vertical
 * spacing. The first item is measured again only when the incoming size or the column count
 * changes, which the last* fields track.
 */
package com.galrivan.iv.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * 按首个条目的高度和行数计算高度，使GridView全部展开
 */
public class QyNoneScorllGridView extends GridView {
    /**
     * Height of item 0 including its top and bottom margins, reused until the next re-measure.
     */
    private int itemHeight;
    /**
     * When false, onMeasure passes the specs through unchanged.
     */
    protected boolean autoHeight = true;
    int lastWidth = -1;
    int lastHeight = -1;
    int lastNumColumns;

    public QyNoneScorllGridView(Context context) {
        super(context);
    }

    public QyNoneScorllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the new size and returns true unless both dimensions match the last call; a zero
     * height always counts as changed, so it never reuses the cached item height.
     */
    private boolean sizeChanged(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth = MeasureSpec.getSize(widthMeasureSpec);
        int curHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (curHeight != 0 && lastHeight == curHeight && lastWidth == curWidth) {
            return false;
        } else {
            lastWidth = curWidth;
            lastHeight = curHeight;
            return true;
        }
    }

    @Override
    public int getVerticalSpacing() {
        return super.getVerticalSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Adapter adapter = getAdapter();
        int numColumns = getNumColumns();
        if (autoHeight && numColumns > 0 && adapter != null && adapter.getCount() > 0) {
            boolean sizeChanged = sizeChanged(widthMeasureSpec, heightMeasureSpec);
            if (sizeChanged || lastNumColumns != numColumns) {
                lastNumColumns = numColumns;
                // Inflates a fresh view for position 0 with no convertView; only this first item's
                // height is used for every row.
                View childView = adapter.getView(0, null, this);
                if (childView.getLayoutParams() == null) {
                    childView.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                }
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                itemHeight = childView.getMeasuredHeight();
                if(childView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                    ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
                    itemHeight = itemHeight  + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }
            }
            int count = adapter.getCount();
            // Rounds the row count up: 7 items in 3 columns give 2 + 1 = 3 rows, and with 100px
            // items and 10px spacing the height is 300 + 20 = 320.
            int rowCount = count / numColumns + ((count % numColumns) > 0 ? 1 : 0);
            int dividerHeight = getVerticalSpacing();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    itemHeight * rowCount + dividerHeight * (rowCount - 1),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
