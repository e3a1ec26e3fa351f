package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a content ad: an image (creativeUrl) placed inside the video picture. Its place
 * is given as fractions of the video size: the width and height and the centre point, or a fixed
 * size in pixels (0 when none); transparency is the image's alpha (0 to 1). The two content ad
 * views read the same values under two sets of names (Ratio and Scale, Px and Original).
 */
public class CupidAdLinkCreative extends CupidAdBaseCreative {

    private String creativeUrl = "";
    private double widthRatio;
    private double heightRatio;
    private double centerXRatio;
    private double centerYRatio;
    private int widthPx;
    private int heightPx;
    private double transparency = 1d;

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.heightRatio = heightRatio;
    }

    public double getCenterXRatio() {
        return centerXRatio;
    }

    public void setCenterXRatio(double centerXRatio) {
        this.centerXRatio = centerXRatio;
    }

    public double getCenterYRatio() {
        return centerYRatio;
    }

    public void setCenterYRatio(double centerYRatio) {
        this.centerYRatio = centerYRatio;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public double getTransparency() {
        return transparency;
    }

    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    /** Same as getWidthRatio. */
    public double getWidthScale() {
        return widthRatio;
    }

    /** Same as getHeightRatio. */
    public double getHeightScale() {
        return heightRatio;
    }

    /** Same as getCenterXRatio. */
    public double getCenterXScale() {
        return centerXRatio;
    }

    /** Same as getCenterYRatio. */
    public double getCenterYScale() {
        return centerYRatio;
    }

    /** Same as getWidthPx. */
    public int getOriginalWidth() {
        return widthPx;
    }

    /** Same as getHeightPx. */
    public int getOriginalHeight() {
        return heightPx;
    }
}
