/*
 * Pairs an ItemState with an index; copy duplicates the nested ItemState, while of shares the one
 * it is given and leaves index at 0.
 */
package app.flowlayout;

/**
 * 行布局状态
 */
public class LineState {
    // item水平布局状态
    public ItemState item;
    // 行索引
    public int index;

    // 行状态复制
    public static LineState copy(LineState src) {
        LineState result = new LineState();
        result.index = src.index;
        // Copying the nested state means later changes to the copy's item leave the source line
        // unchanged.
        result.item = ItemState.copy(src.item);
        return result;
    }
    // 子item的水平布局状态，包含在行状态中
    public static LineState of(ItemState item) {
        LineState result = new LineState();
        result.item = item;
        return result;
    }
}
