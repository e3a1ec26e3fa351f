/*
 * Sizes and places child views from a LineSpanSize's item rects, container rect, margins and
 * spacing. onMeasure first sizes each child as its item's share of the container, scaled to the
 * space inside the margins. It then calls placeChild in index order to set each cell, line number
 * and in-line index, and finally remeasures each child smaller by the spacing. onLayout only reads
 * what onMeasure stored in each child's LayoutParams. placeChild and canPlaceAt share occupiedRect
 * as a scratch candidate cell.
 */
package com.velreren.video.iv.home.cards.simple;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.video.iv.linerect.layout.LineSpanSize;
import com.velreren.video.iv.linerect.layout.LineItem;

import java.util.List;

/**
 * Lays children out in rows. Each child goes to the right of an earlier child if it fits,
 * otherwise to a new row at x=0 below every placed child. The child count must equal
 * layoutHelper.getItems().size(), or the view measures to 0x0.
 */
public class NRectBlockLayout extends ViewGroup {
    /**
     * Per-child placement state, written during onMeasure and read by onLayout. cellRect is the
     * child's full cell before spacing, in coordinates that start at the top-left margin corner.
     * spacingRect holds the half-spacing insets taken off each side.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** 位置信息 */
        final Rect cellRect = new Rect();
        /** spacing信息 */
        final Rect spacingRect = new Rect();

        /** 所在行 */
        int lineNumber;
        /** 在行内的序号 */
        int indexInLine;
        /** 折行 */
        boolean wrapped;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Supplies item rects, container rect, margins and spacing. While it is null, onMeasure gives
     * 0x0 and onLayout adds no margin offset.
     */
    private LineSpanSize layoutHelper;

    /** 是否支持折行 */
    private boolean wrapEnabled = true;

    /** 当前已占用区域 */
    private final Rect occupiedRect = new Rect();

    /**
     * 每行占用子View数量
     * Key: 行号，从0开始
     * Value: 占用的子View数量
     */
    private final SparseIntArray lineCounts = new SparseIntArray();

    public NRectBlockLayout(Context context) {
        super(context);
    }

    public NRectBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NRectBlockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the helper without requesting layout, so a new helper takes effect on the next
     * measure pass.
     */
    public void setLineSpanSize(LineSpanSize manager) {
        layoutHelper = manager;
    }

    public void setWrapEnabled(boolean enable) {
        if (this.wrapEnabled != enable) {
            this.wrapEnabled = enable;
            // 重新布局
            requestLayout();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so views added with other params are converted
        // through generateLayoutParams, which the casts in measure and layout rely on.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Measured height minus getMargins()[1].getPixels() and getMargins()[3].getPixels(). It is only meaningful after onMeasure has
     * set the measured size.
     */
    private int getUsefulHeight() {
        if (layoutHelper == null) {
            return getMeasuredHeight();
        }
        return getMeasuredHeight() -
                (layoutHelper.getMargins()[1].getPixels() + layoutHelper.getMargins()[3].getPixels());
    }

    /**
     * Measured width minus getMargins()[0].getPixels() and getMargins()[2].getPixels(). For example, 1000 minus 20 and 20 gives 960.
     */
    private int getUsefulWidth() {
        if (layoutHelper == null) {
            return getMeasuredWidth();
        }
        return getMeasuredWidth() -
                (layoutHelper.getMargins()[0].getPixels() + layoutHelper.getMargins()[2].getPixels());
    }

    /**
     * 预测在当前位置放置空间是否满足折行条件
     * <pre>
     * 条件：
     *   1. 宽度未超过整体宽度
     *   2. 当前控件区域未占用
     * </pre>
     * @param layoutParams 布局参数（需要包含准备布局的区域）
     * @param chidIndex 子View序号
     * @param totalCount 检查的子View上限
     * @return 是否满足折行条件
     */
    private boolean canPlaceAt(LayoutParams layoutParams, int chidIndex, int totalCount) {
        // 不允许折行
        if (!wrapEnabled) {
            // With wrapping off, any position is accepted, even one past the width.
            return true;
        }

        // 宽度超过整体宽度
        if (layoutParams.cellRect.right > getUsefulWidth()) {
            return false;
        }

        // 占用区域
        for (int j = chidIndex + 1; j < totalCount; j++) {
            View child = getChildAt(j);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            Rect rect = params.cellRect;
            if (rect.left < occupiedRect.right && rect.left >= occupiedRect.left) {
                // top和bottom属性为左闭右开
                if (rect.top < occupiedRect.bottom && rect.top >= occupiedRect.top) {
                    // 坐标被占用
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets the child's cellRect, lineNumber and wrapped from its measured size and the cells of
     * lower-indexed children, so children must be placed in index order. wrapped ends true when a
     * spot tried first fits. When it is false, the child goes to a new row at x=0 below the lowest
     * bottom of every earlier cell, on line lastLineNumber+1.
     */
    private void placeChild(View child, int chidIndex, int lastLineNumber) {
        // 填充位置信息
        final LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
        // 预计尺寸
        childLayoutParams.cellRect.set(0, 0,
                child.getMeasuredWidth(),
                child.getMeasuredHeight());

        // 不处理wrap逻辑（调整cellRect为单个元素单行排列）
        if (!wrapEnabled) {
            childLayoutParams.lineNumber = 0;
            int refRight = 0;
            if (chidIndex - 1 >= 0) {
                View refChild = getChildAt(chidIndex - 1);
                LayoutParams refLayoutParams = (LayoutParams) refChild.getLayoutParams();
                refRight = refLayoutParams.cellRect.right;
            }
            moveRect(childLayoutParams.cellRect, refRight, 0);
            childLayoutParams.wrapped = true;
            return;
        }

        childLayoutParams.lineNumber = lastLineNumber;
        childLayoutParams.wrapped = false;

        // 非第一行，尝试放在已布局子View的右下角
        if (lastLineNumber != 0) {
            for (int j = 0; j < chidIndex; j++) {
                View refChild = getChildAt(j);
                LayoutParams refLayoutParams = (LayoutParams) refChild.getLayoutParams();

                // 计算目标位置（相对于视图组）
                // 并校验是否折行
                Rect targetRect = childLayoutParams.cellRect;
                moveRect(targetRect, refLayoutParams.cellRect.right, refLayoutParams.cellRect.bottom);
                occupiedRect.set(childLayoutParams.cellRect);
                if (canPlaceAt(childLayoutParams, j + 1, chidIndex)) {
                    childLayoutParams.wrapped = true;
                    childLayoutParams.cellRect.set(occupiedRect);
                    childLayoutParams.lineNumber = refLayoutParams.lineNumber + 1;
                    break;
                }
            }
        } else {
            // 第一行，坐标最小
            int refRight = 0;
            // Only the width test applies here, since canPlaceAt gets an empty range of children.
            if (chidIndex - 1 >= 0) {
                View refChild = getChildAt(chidIndex - 1);
                LayoutParams refLayoutParams = (LayoutParams) refChild.getLayoutParams();
                refRight = refLayoutParams.cellRect.right;
            }
            moveRect(childLayoutParams.cellRect, refRight, 0);
            occupiedRect.set(childLayoutParams.cellRect);
            childLayoutParams.wrapped = canPlaceAt(childLayoutParams, chidIndex, chidIndex);
        }

        // 不能加入当前行：加入下一行
        if (!childLayoutParams.wrapped) {
            int top = 0;
            for (int j = 0; j < chidIndex; j++) {
                View refChild = getChildAt(j);
                LayoutParams refLayoutParams = (LayoutParams) refChild.getLayoutParams();
                top = Math.max(top, refLayoutParams.cellRect.bottom);
            }

            moveRect(childLayoutParams.cellRect, 0, top);
            childLayoutParams.lineNumber = lastLineNumber + 1;
        }
    }

    private void moveRect(Rect rect, int left, int top) {
        int width = rect.width();
        int height = rect.height();
        rect.left = left;
        rect.top = top;
        rect.right = left + width;
        rect.bottom = top + height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Margins [0] and [1] shift every cell right and down; the other margins only affect sizes
        // in onMeasure.
        int paddingLeft = 0;
        int paddingTop = 0;

        if (layoutHelper != null) {
            paddingLeft = layoutHelper.getMargins()[0].getPixels();
            paddingTop = layoutHelper.getMargins()[1].getPixels();
            layoutHelper.getMargins()[2].getPixels();
            layoutHelper.getMargins()[3].getPixels();
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

            // 位置信息
            int left = layoutParams.cellRect.left +
                    layoutParams.spacingRect.left + paddingLeft;
            int top = layoutParams.cellRect.top +
                    layoutParams.spacingRect.top + paddingTop;
            int right = layoutParams.cellRect.right
                    - layoutParams.spacingRect.right + paddingLeft;
            int bottom = layoutParams.cellRect.bottom
                    - layoutParams.spacingRect.bottom + paddingTop;
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so getUsefulWidth and getUsefulHeight read this pass's measured size. The
        // view keeps that size, because placing the children never changes it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (layoutHelper == null || layoutHelper.isRecycled()) {
            setMeasuredDimension(0, 0);
            return;
        }

        final int childCount = getChildCount();
        //如果子元素数量和控件数量不一致，这种情况下不绘制
        if (childCount != layoutHelper.getItems().size()) {
            setMeasuredDimension(0, 0);
            return;
        }

        final Rect containerRect = layoutHelper.getContainer().getRect();
        final List<LineItem> layoutInfoList = layoutHelper.getItems();
        int padLeft = 0;
        int padTop = 0;
        if (layoutHelper != null) {
            // getChildMeasureSpec subtracts these from the parent size only when the child
            // dimension is negative; a non-negative size is used exactly.
            padLeft = layoutHelper.getMargins()[0].getPixels() + layoutHelper.getMargins()[3].getPixels();
            padTop = layoutHelper.getMargins()[1].getPixels() + layoutHelper.getMargins()[2].getPixels();
        }
        // 第一轮遍历，调用子View measure，获取控件测量宽高
        for (int i = 0; i < childCount; i++) {
            LineItem layoutItem = layoutInfoList.get(i);
            //为子元素设置测量方式
            float widthPercent = layoutItem.getRect().width() * 1.0f / containerRect.width();
            int childWidthSize = (int) (widthPercent * getUsefulWidth());
            int belowNumber = layoutItem.getRect().height();
            int heightInfo = layoutItem.getRect().height();
            int childHeightSize = heightInfo;
            // Non-negative heights are scaled the same way. A negative height is passed through
            // unchanged, which getChildMeasureSpec reads as MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2).
            if (belowNumber >= 0) {
                float heightPercent = heightInfo * 1.0f / containerRect.height();
                childHeightSize = (int) (heightPercent * getUsefulHeight());
            }

            int widthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, padLeft, childWidthSize);
            int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, padTop, childHeightSize);
            View curChild = getChildAt(i);
            curChild.measure(widthSpec, heightSpec);

            // 填充位置信息（部分）
            final LayoutParams childLayoutParams = (LayoutParams) curChild.getLayoutParams();
            childLayoutParams.cellRect.set(0, 0,
                    curChild.getMeasuredWidth(),
                    curChild.getMeasuredHeight());
        }

        // 第二轮遍历，确定折行状态和定位信息
        lineCounts.clear();
        int lastLineNumber = 0;  // 上一个child所在行号，首行置0
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // 填充位置信息，行（同时填充宽高、rect坐标，lineNumber，wrapped）
            placeChild(child, i, lastLineNumber);
            // 设置相对行内序号
            lastLineNumber = layoutParams.lineNumber;
            int indexInLine = lineCounts.get(lastLineNumber);
            layoutParams.indexInLine = indexInLine;
            lineCounts.put(layoutParams.lineNumber, indexInLine + 1);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // 设置子View的spacing属性
            layoutParams.spacingRect.top = (int) (layoutHelper.getSpaceV().getPixels() / 2f + 0.5f);
            layoutParams.spacingRect.bottom = (int) (layoutHelper.getSpaceV().getPixels() / 2f + 0.5f);
            layoutParams.spacingRect.left = (int) (layoutHelper.getSpaceH().getPixels() / 2f + 0.5f);
            layoutParams.spacingRect.right = (int) (layoutHelper.getSpaceH().getPixels() / 2f + 0.5f);
            // spacing 宽高
            int vertical = layoutParams.spacingRect.top + layoutParams.spacingRect.bottom;
            int horizontal = layoutParams.spacingRect.left + layoutParams.spacingRect.right;

            // The child is remeasured exactly to its cell minus spacing, e.g. 288 - 10 = 278,
            // while cellRect keeps the full 288 for layout.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    child.getMeasuredWidth() - horizontal, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    child.getMeasuredHeight() - vertical, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }
}
