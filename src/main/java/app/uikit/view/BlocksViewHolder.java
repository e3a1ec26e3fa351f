/*
 * Wraps a BlocksView: supplies its block layouts, sets its focus position and reports whether it
 * is on top.
 */
package app.uikit.view;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;

import java.util.List;

public interface BlocksViewHolder {
    BlocksView get();
    void setLayouts(List<BlockLayout> layouts);
    void setFocusPosition(int pos);
    boolean isOnTop();
}
