package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a card ad shown over a corner of the video (the whole-corner ad): its image and
 * the image's own size in pixels (0 when unknown), and its place in the player as fractions of
 * the player size - either as a box (width, height, left, top ratios) or as a centre point with a
 * largest size (centre and max scales) - and whether the "ad" flag and the close button are shown.
 */
public class CupidAdCardCreative extends CupidAdBaseCreative {

    private String imageUrl = "";
    private int imageWidth;
    private int imageHeight;
    private double widthRatio;
    private double heightRatio;
    private double leftRatio;
    private double topRatio;
    private double maxWidthScale;
    private double maxHeightScale;
    private double centerXScale;
    private double centerYScale;
    private boolean showAdFlag = true;
    private boolean showCloseButton = true;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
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

    public double getLeftRatio() {
        return leftRatio;
    }

    public void setLeftRatio(double leftRatio) {
        this.leftRatio = leftRatio;
    }

    public double getTopRatio() {
        return topRatio;
    }

    public void setTopRatio(double topRatio) {
        this.topRatio = topRatio;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public double getCenterXScale() {
        return centerXScale;
    }

    public void setCenterXScale(double centerXScale) {
        this.centerXScale = centerXScale;
    }

    public double getCenterYScale() {
        return centerYScale;
    }

    public void setCenterYScale(double centerYScale) {
        this.centerYScale = centerYScale;
    }

    public boolean isShowAdFlag() {
        return showAdFlag;
    }

    public void setShowAdFlag(boolean showAdFlag) {
        this.showAdFlag = showAdFlag;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    /** Same as isShowAdFlag. */
    public boolean hasAdFlag() {
        return showAdFlag;
    }

    /** Same as isShowCloseButton. */
    public boolean hasCloseButton() {
        return showCloseButton;
    }
}
