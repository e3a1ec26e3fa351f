/*
 * Mutable per-line record of alignment and item count, starting as LEFT with zero items, with copy
 * producing an independent instance.
 */
package app.flowlayout;

import com.galrivan.iv.search.widget.flowlayoutmanager.Alignment;

/**
 * item水平布局状态
 */
public class ItemState {
    // 子View内部绘制水平方向分布
    public Alignment alignment;
    // 该分布集合中子item的数量
    public int itemCount;

    public ItemState() {
        alignment = Alignment.LEFT;
        itemCount = 0;
    }
    // 状态复制
    public static ItemState copy(ItemState src) {
        // src must be non-null; the copy can then change without affecting src.
        ItemState result = new ItemState();
        result.alignment = src.alignment;
        result.itemCount = src.itemCount;
        return result;
    }
}
