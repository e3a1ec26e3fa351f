/*
 * Holds one child view with its planned frame and alignment so the layout manager can place it
 * later, shifting it sideways only on centered lines.
 */
package app.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.search.widget.flowlayoutmanager.Alignment;

public class ItemLayout {
    // item对应view
    View view;
    RecyclerView.LayoutManager layoutManager;
    // item矩形边框
    Rect frame;
    Alignment alignment;

    public ItemLayout(View view,
                      RecyclerView.LayoutManager layoutManager,
                      Rect frame,
                      Alignment alignment) {
        this.view = view;
        this.layoutManager = layoutManager;
        // The Rect is copied, so later changes to the caller's rectangle do not move this item.
        this.frame = new Rect(frame);
        this.alignment = alignment;
    }
    // dx方向左侧偏差量
    public void layoutWithOffset(int dx) {
        // 内容居中对齐
        if (this.alignment == Alignment.CENTER) {
            // Example: a frame from 10 to 110 with dx 25 is laid out from 35 to 135; other
            // alignments ignore dx.
            layoutManager.layoutDecorated(view,
                    frame.left + dx,
                    frame.top,
                    frame.right + dx,
                    frame.bottom);
        } else {
            layoutManager.layoutDecorated(view,
                    frame.left,
                    frame.top,
                    frame.right,
                    frame.bottom);
        }
    }
}
