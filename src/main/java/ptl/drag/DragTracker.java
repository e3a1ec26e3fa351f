/*
 * Tracks one drag gesture. onDragStart records the start offset and touch point, onMove stores the
 * x and y deltas since the previous event, and the caller feeds each new offset through
 * updateOffset, which keeps the previous one. The queries compare these offsets with zero and with
 * negated limits, so upward movement is negative.
 */
package ptl.drag;

import android.graphics.PointF;

public class DragTracker {

    private PointF lastPoint;
    private int downOffset;
    private int maxOffset = 0;// Maximum offset range
    private int snapLimit = 0;// Maximum snap range
    private int offset = 0;
    private int lastOffset = 0;// previous moving distance
    private int customLimit = -1;// Custom offset range

    private boolean dragging = false;// dragging in progress
    private float pointX;
    private float pointY;

    public DragTracker() {
        lastPoint = new PointF();
    }

    /**
     * Only the deltas are kept: the third argument becomes pointX and the fourth becomes pointY.
     */
    private void applyDelta(float pos1, float pos2, float dy, float dx) {
        setPoint(dy, dx);
    }

    private void setPoint(float pX, float pY) {
        pointX = pX;
        pointY = pY;
    }

    private void syncSnapLimit() {
        snapLimit = maxOffset;
    }

    public boolean isPositive(int mOffset) {
        return mOffset > 0;
    }

    /**
     * This is true only on the update that crosses the limit. With snapLimit 100, lastOffset -80
     * and offset -120 give true, and the next update to -130 gives false.
     */
    public boolean isCrossingLimit() {
        return lastOffset > -getSnapLimit()
                && offset <= -getSnapLimit();
    }

    // distance moved
    public int getOffset() {
        return offset;
    }

    // Last moving distance
    public int getLastOffset() {
        return lastOffset;
    }

    /**
     * A negative customLimit, including the default -1, means maxOffset applies.
     */
    public int getEffectiveLimit() {
        return customLimit < 0 ? maxOffset : customLimit;
    }

    /**
     * Maximum snap offset range
     */
    public int getSnapLimit() {
        return snapLimit;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    /**
     * Minimum offset range
     */
    public int getMinLimit() {
        return 0;
    }


    public boolean isReturningToTop() {
        return lastOffset != 0 && offset == 0;
    }

    public boolean isMovingUp() {
        return lastOffset >= 0 && offset < 0;
    }

    public boolean hasOffset() {
        return offset != 0;
    }

    public boolean isOffsetChanged() {
        return offset != downOffset;
    }

    public boolean isAtSnapLimit() {
        // With the default snapLimit of 0, this is true for any offset at or below zero, including
        // the rest position.
        return offset <= -getSnapLimit();
    }

    public boolean isOffsetAt(int customOffset) {
        return offset == customOffset;
    }

    public boolean isAtStart() {
        return offset == 0;
    }

    public boolean isBeyondMaxLimit() {
        return offset <= -getEffectiveLimit();
    }


    public boolean isBeyondSnapLimit() {
        return offset <= -getSnapLimit();
    }

    public boolean isDragging() {
        return dragging;
    }

    public final void onMove(float x, float y) {
        // For example, a last point of (10, 20) and a move to (13, 26) give pointX 3 and pointY 6.
        applyDelta(x, y, x - lastPoint.x, y - lastPoint.y);
        lastPoint.set(x, y);
    }

    public void onDragStart(float x, float y) {
        // This must come before onMove, otherwise the first delta is measured from the previous
        // gesture's last point or from (0, 0).
        downOffset = offset;
        dragging = true;
        lastPoint.set(x, y);
    }

    public void onDragEnd() {
        dragging = false;
    }

    public final void updateOffset(int newOffset) {
        // Transition checks such as isMovingUp and isCrossingLimit work only if every offset
        // arrives through this method.
        lastOffset = offset;
        offset = newOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        syncSnapLimit();
    }
}
