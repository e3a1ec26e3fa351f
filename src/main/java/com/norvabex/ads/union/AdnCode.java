package com.norvabex.ads.union;

import org.json.JSONObject;

/** Class represents AdnCode info for ADN ad. */
class AdnCode {
    /** The platform of ADN ad. */
    int plt = 3;
    /** The ad type of ADN ad. */
    int adnAdType;
    /** The ADN type of ADN ad. */
    int adnType;
    /** The code id of ADN ad. */
    String codeId;
    /** The slot token of ADN ad. */
    String admToken;
    /** The orientation of ADN ad. */
    private int orientation;
    /** The width of the imageView width. */
    private int imageViewWidth;
    /** The height of the imageView height. */
    private int imageViewHeight;
    /** The width of the express view. */
    private float expressViewWidth;
    /** The height of the express view. */
    private float expressViewHeight;
    /**
     * preLoad and hot are set only by the JSON constructor. The three-argument constructor leaves
     * both at 0.
     */
    int preLoad = 0;
    int hot = 0;

    /**
     * Leaves plt at 3 and adnAdType at 0. The shown callers set adnAdType right after
     * construction: 5 for splash, 2 for feed, and a UnionConfig value in loadNativeAds.
     */
    public AdnCode(int orderItemType, String adnCodeId, String adm) {
        this.admToken = adm;
        this.codeId = adnCodeId;
        this.adnType = orderItemType;
    }

    /**
     * Missing keys fall back to plt 3, adnAdType 2, adnType 4, preLoad 0 and hot 0. admToken stays
     * null because this path never reads it.
     */
    AdnCode(JSONObject adnInfo) {
        this.plt = adnInfo.optInt("plt", 3);
        this.adnAdType = adnInfo.optInt("adnAdType", 2);
        this.adnType = adnInfo.optInt("adnType", 4);
        this.codeId = adnInfo.optString("codeId");
        this.preLoad = adnInfo.optInt("preLoad", 0);
        this.hot = adnInfo.optInt("hot", 0);
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getImageViewHeight() {
        return imageViewHeight;
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    /**
     * Takes width first and height second, the same order as setImageViewSize.
     */
    public void setExpressViewSize(float width, float height) {
        this.expressViewHeight = height;
        this.expressViewWidth = width;
    }

    public void setImageViewSize(int width, int height) {
        this.imageViewWidth = width;
        this.imageViewHeight = height;
    }

    @Override
    public String toString() {
        return "AdnCode{"
                + "plt="
                + plt
                + ", adnAdType="
                + adnAdType
                + ", adnType="
                + adnType
                + ", codeId='"
                + codeId
                + '\''
                + ", admToken='"
                + admToken
                + '\''
                + ", mOrientation="
                + orientation
                + ", mImageViewWidth="
                + imageViewWidth
                + ", mImageViewHeight="
                + imageViewHeight
                + ", mExpressViewWidth="
                + expressViewWidth
                + ", mExpressViewHeight="
                + expressViewHeight
                + '}';
    }
}
