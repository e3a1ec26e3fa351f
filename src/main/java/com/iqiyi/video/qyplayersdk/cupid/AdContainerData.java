/*
 * Holds the size and anchor of an ad container: a default-size flag, the parent width and height,
 * a safe height for overlay ads, and the x and y of a base point, all public and set after
 * construction.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public class AdContainerData {
    public boolean useDefaultSize;
    public float parentWidth;
    public float parentHeight;
    public float safeHeightForOverlayAd;
    public float basePointXCoordinate;
    public float basePointYCoordinate;

    public AdContainerData(boolean useDefaultSize) {
        this.useDefaultSize = useDefaultSize;
    }

    /**
     * Any object that is not an AdContainerData, null included, is unequal; otherwise the five
     * float fields are compared with ==, so NaN never matches and 0.0f equals -0.0f.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof AdContainerData)) return false;
        if (obj == this) return true;

        AdContainerData d = (AdContainerData) obj;
        return (this.parentWidth == d.parentWidth
                && this.parentHeight == d.parentHeight
                && this.basePointXCoordinate == d.basePointXCoordinate
                && this.basePointYCoordinate == d.basePointYCoordinate
                && this.safeHeightForOverlayAd == d.safeHeightForOverlayAd);
    }

    @Override
    public String toString() {
        return "[AdContainerData] useDefaultSize=" + useDefaultSize + "; parentWidth=" + parentWidth + "; parentHeight="+ parentHeight
                + "; basePointXCoordinate=" + basePointXCoordinate + "; basePointYCoordinate=" + basePointYCoordinate+ "; safeHeightForOverlayAd=" + safeHeightForOverlayAd;
    }
}
