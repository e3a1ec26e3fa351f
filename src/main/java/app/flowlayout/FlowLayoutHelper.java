/*
 * Supplies geometry for a flow-style layout: content bounds from padding and size, the anchor
 * where a line starts for its alignment, and the test for whether the next item must go on a new
 * line. Line and item state come in as LineState, and the helper keeps no state beyond its two
 * references.
 */
package app.flowlayout;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutHelper {
    // 布局管理父容器
    RecyclerView.LayoutManager layoutManager;
    // 内容区域父容器
    RecyclerView recyclerView;

    public FlowLayoutHelper(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public static boolean hasItems(ItemState itemState) {
        return itemState.itemCount > 0;
    }
    // item是否需要换行：行已满或余量不足以布局item时返回true
    public static boolean canFitItem(int replacement, int viewLengthAttr, int min, int max, LineState lineState) {
        // A line that already holds its full, non-zero item count breaks regardless of the space
        // left.
        boolean fullLineAlignment = FlowLayoutHelper.hasItems(lineState.item)
                && lineState.index == lineState.item.itemCount;

        if (fullLineAlignment) {
            return true;
        }
        boolean fits = false;
        switch (lineState.item.alignment) {
            // 方向右对齐
            case RIGHT:
                // Right-aligned lines grow leftward. Example: position 150, view length 120, min
                // 40 gives 30, below 40, so the method returns true.
                fits = replacement - viewLengthAttr >= min;
                break;
            // 默认按方向左对齐
            default:
                // Example for left alignment: position 300, view length 120, max 400 gives 420,
                // past 400, so the item moves to a new line.
                fits = replacement + viewLengthAttr <= max;
        }
        return !fits;
    }

    /**
     * 获取下次绘制内容区域锚点
     */
    public Point getAnchorPoint(LineState lineState) {
        // Only RIGHT starts at the right edge; every other alignment, CENTER included, anchors at
        // the left padding.
        switch (lineState.item.alignment) {
            case RIGHT:
                return new Point(getRightEdge(), getTopPadding());
            default:
                return new Point(getPaddingLeft(), getTopPadding());
        }
    }
    // 获取左边PaddingLeft
    public int getPaddingLeft() {
        return  recyclerView.getPaddingLeft();
    }
    // 右边内容区域右边界
    public int getRightEdge() {
        return layoutManager.getWidth() - this.layoutManager.getPaddingRight();
    }
    // 获取顶部PaddingTop
    public int getTopPadding() {
        return layoutManager.getPaddingTop();
    }
    // 得到中间内容区域的具体宽度
    public int getAvailableWidth() {
        // Example: width 1080 with right padding 40 and left padding 40 gives 1000 pixels of
        // content width.
        return  this.getRightEdge() - this.getPaddingLeft();
    }
}
