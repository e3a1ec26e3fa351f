package com.iqiyi.video.qyplayersdk.model;

/**
 * What sharing an episode shows, from the vPlay answer: title, text, link and the images for
 * the H5 page and the mini program.
 */
public class ShareOperationalInfo {
    private String mShareTitle;
    private String mShareContent;
    private String mShareLink;
    private String mShareH5Image;
    private String mShareSwanImage;

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        this.mShareContent = shareContent;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        this.mShareLink = shareLink;
    }

    public String getShareH5Image() {
        return mShareH5Image;
    }

    public void setShareH5Image(String shareH5Image) {
        this.mShareH5Image = shareH5Image;
    }

    public String getShareSwanImage() {
        return mShareSwanImage;
    }

    public void setShareSwanImage(String shareSwanImage) {
        this.mShareSwanImage = shareSwanImage;
    }
}
