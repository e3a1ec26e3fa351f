/*
 * Declares five drag callbacks, each receiving the PtlFrameLayout; the offset update also carries
 * a moving-up flag, a status byte and the DragTracker.
 */
package ptl.drag;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

public interface PtlDragCallback {
    void onOffsetUpdate(PtlFrameLayout pullFrame, boolean isMovingUp, byte status, DragTracker pos);

    void onDragRelease(PtlFrameLayout pullFrame);

    void onAnimateStart(PtlFrameLayout pullFrame);

    void onAnimateEnd(PtlFrameLayout pullFrame);

    void onDragPrepare(PtlFrameLayout pullFrame);
}
