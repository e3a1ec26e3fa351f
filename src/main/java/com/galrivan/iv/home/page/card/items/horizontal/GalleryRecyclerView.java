/*
 * A RecyclerView that scales and fades each child as it draws it. The amount depends on how far
 * the child's left edge (horizontal) or top edge (vertical) is from where a centered child would
 * start. A child at the centered spot draws at full size and opacity, and both values fall off
 * toward the edges. The layout manager has to be a LinearLayoutManager, because drawChild casts to
 * it to read the orientation.
 */
package com.galrivan.iv.home.page.card.items.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryRecyclerView extends RecyclerView {
    private int mIntervalDistance = 0;
    /**
     * The scale a child approaches near the edge. When a child's start sits at minus its own
     * length, the formula gives exactly 0.5.
     */
    private float mSelectedScale = 0.50f;
    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {

        int itemWidth;
        int itemHeight;
        float scale;
        float alpha;

        // Any other layout manager type makes this cast throw ClassCastException.
        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            itemWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
            itemHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();

            // 获得RecyclerView宽度
            int centerX = getWidth();
            // When the list is no wider than the child, there is no room to center it, so the
            // child is drawn without a new scale or alpha.
            if (centerX <= child.getWidth()) {
                return super.drawChild(canvas, child, drawingTime);
            }
            // 子视图居中时的左边x坐标
            centerX = (centerX - itemWidth) / 2;

            // 获得子视图左边x坐标
            int childCenter = child.getLeft();
            // 根据与居中位置的距离计算透明度
            alpha = 1 - Math.abs(childCenter - centerX) * 0.6f / centerX;
            // Scale grows toward the center and shrinks past it. Both branches give 1.0 when the
            // start is exactly at the centered position, since centerX + itemWidth and getWidth()
            // - centerX both equal half of getWidth() + itemWidth.
            if (childCenter <= centerX) {
                scale = mSelectedScale + (1.0f - mSelectedScale) * 2 * (childCenter + itemWidth) / (getWidth() + itemWidth);
            } else {
                scale = mSelectedScale + (1.0f - mSelectedScale) * 2 * (getWidth() - childCenter) / (getWidth() + itemWidth);
            }
        } else {
            itemWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
            itemHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();

            // 获得RecyclerView高度
            int centerY = getHeight();

            if (centerY <= child.getHeight()) {
                return super.drawChild(canvas, child, drawingTime);
            }
            // 子视图居中时的顶部y坐标
            centerY = (centerY - itemHeight) / 2;
            // 获得子视图顶部y坐标
            int childCenter = child.getTop();
            // 根据与居中位置的距离计算透明度
            alpha = 1 - Math.abs(childCenter - centerY) * 0.4f / centerY;
            // Same as the horizontal branch but with a gentler fade factor of 0.4. Example: with
            // height 1000 and item height 200, the centered top is 400. A child at top 0 gets
            // alpha 1 - 400*0.4/400 = 0.6 and scale 0.5 + 0.5*2*200/1200, about 0.67.
            if (childCenter <= centerY) {
                scale = mSelectedScale + (1.0f - mSelectedScale) * 2 * (childCenter + itemHeight) / (getHeight() + itemHeight);
            } else {
                scale = mSelectedScale + (1.0f - mSelectedScale) * 2 * (getHeight() - childCenter) / (getHeight() + itemHeight);
            }
        }

        // 对子视图进行缩放
        child.setPivotX(itemWidth / 2);
        child.setPivotY(itemHeight / 2);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(alpha);
        return super.drawChild(canvas, child, drawingTime);

    }

    /**
     * Always returns 0, because nothing in this class assigns mIntervalDistance.
     */
    public int getIntervalDistance() {
        return mIntervalDistance;
    }
}
