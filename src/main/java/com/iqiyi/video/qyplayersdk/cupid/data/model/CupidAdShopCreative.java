/*
 * Holds the shop-ad fields on top of the inherited common creative ones, as plain values that only
 * their setters change. No member computes or checks anything. The layout fields use two scales:
 * the ad's own size in whole pixels, and its place as fractions of the player. The hot spot, by
 * contrast, is measured against the ad itself.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an overlay (shop) ad: its image and web page, the app it opens or offers
 * (open url, package), its button texts, its size in pixels (0 when unknown) and its place as
 * fractions of the player (width, height and centre), and the tap hot spot as fractions of the
 * ad (centre, width, height).
 */
public class CupidAdShopCreative extends CupidAdBaseCreative {

    /**
     * Strings start empty, not null, like the inherited ones, so a value the parser never sets
     * reads as "".
     */
    private String imageUrl = "";
    private String webUrl = "";
    private String appOpenUrl = "";
    /**
     * Separate from the inherited packageName: setting one leaves the other unchanged, so code
     * must read whichever field the parser filled.
     */
    private String appPackageName = "";
    private String buttonText = "";
    private String buttonTitle = "";
    /**
     * Width and height stay 0 until set, and 0 is how an unknown size shows up.
     */
    private int width;
    private int height;
    private double widthRatio;
    private double heightRatio;
    private double centerXRatio;
    /**
     * Hot spot values are float while the layout ratios above are double; in mixed arithmetic Java
     * widens the floats to double.
     */
    private float hotspotCenterXRatio;
    private float hotspotCenterYRatio;
    private float hotspotWidthRatio;
    private float hotspotHeightRatio;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAppOpenUrl() {
        return appOpenUrl;
    }

    public void setAppOpenUrl(String appOpenUrl) {
        this.appOpenUrl = appOpenUrl;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public float getHotspotCenterXRatio() {
        return hotspotCenterXRatio;
    }

    public void setHotspotCenterXRatio(float hotspotCenterXRatio) {
        this.hotspotCenterXRatio = hotspotCenterXRatio;
    }

    public float getHotspotCenterYRatio() {
        return hotspotCenterYRatio;
    }

    public void setHotspotCenterYRatio(float hotspotCenterYRatio) {
        this.hotspotCenterYRatio = hotspotCenterYRatio;
    }

    public float getHotspotWidthRatio() {
        return hotspotWidthRatio;
    }

    public void setHotspotWidthRatio(float hotspotWidthRatio) {
        this.hotspotWidthRatio = hotspotWidthRatio;
    }

    public float getHotspotHeightRatio() {
        return hotspotHeightRatio;
    }

    public void setHotspotHeightRatio(float hotspotHeightRatio) {
        this.hotspotHeightRatio = hotspotHeightRatio;
    }
}
