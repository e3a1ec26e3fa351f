package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a banner ad the player keeps ready (banner cache and episode banner slots): the
 * common creative fields (url, title, the app it offers), its picture and its button text.
 */
public class BannerCommonAD extends CupidAdBaseCreative {

    private String imageUrl = "";
    private String buttonText = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
