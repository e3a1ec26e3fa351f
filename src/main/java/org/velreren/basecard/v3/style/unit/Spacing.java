package org.velreren.basecard.v3.style.unit;

import java.io.Serializable;

/**
 * Card-side form of the qyui Spacing (margins, paddings): the four sides in pixels, taken from
 * the style engine's spacing.
 */
public class Spacing implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    /**
     * Copies the four sides of the style engine's spacing; null leaves them at 0.
     */
    public void setOriginSpacing(com.velreren.qyui.style.unit.Spacing origin) {
        if (origin == null) {
            return;
        }
        mLeft = origin.getLeft();
        mTop = origin.getTop();
        mRight = origin.getRight();
        mBottom = origin.getBottom();
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }

    @Override
    public String toString() {
        return "Spacing{" + mLeft + ", " + mTop + ", " + mRight + ", " + mBottom + '}';
    }
}
