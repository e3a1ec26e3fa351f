package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a view-point ad shown along the video: its image, where a tap leads
 * (clickThroughUrl; detailPageFlag "false" keeps the tap from opening a detail page), and
 * the goods it may offer (price and original price as text, shown with a yen sign), whether
 * the "ad" tag is shown, and whether its show and loading pingbacks were already sent, so each
 * is sent once.
 */
public class CupidAdVideoCreative extends CupidAdBaseCreative {

    private String imageUrl = "";
    private String clickThroughUrl = "";
    private String detailPageFlag = "";
    private String price = "";
    private String originalPrice = "";
    /** Price after the discount, as the ad engine wrote it. */
    private String discountPrice = "";
    /** The price text the view shows. */
    private String showPrice = "";
    /** Text of the buy button. */
    private String buttonText = "";
    /** The text under the view-point tip. */
    private String description = "";
    private boolean showAdTag = true;
    private boolean showPingbackSent;
    private boolean loadingPingbackSent;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getDetailPageFlag() {
        return detailPageFlag;
    }

    public void setDetailPageFlag(String detailPageFlag) {
        this.detailPageFlag = detailPageFlag;
    }

    public boolean isShowPingbackSent() {
        return showPingbackSent;
    }

    public void setShowPingbackSent(boolean showPingbackSent) {
        this.showPingbackSent = showPingbackSent;
    }

    public boolean isLoadingPingbackSent() {
        return loadingPingbackSent;
    }

    public void setLoadingPingbackSent(boolean loadingPingbackSent) {
        this.loadingPingbackSent = loadingPingbackSent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isShowAdTag() {
        return showAdTag;
    }

    public void setShowAdTag(boolean showAdTag) {
        this.showAdTag = showAdTag;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
