/*
 * Declares a query for whether content can be dragged, given both views, and a reset notification.
 */
package ptl.drag;

import android.view.View;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

public interface PtlStateListener {
    boolean canDragContent(PtlFrameLayout pullFrame, View contentView, View dragView);

    void onReset(PtlFrameLayout pullFrame);
}
