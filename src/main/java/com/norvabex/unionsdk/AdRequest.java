package com.norvabex.unionsdk;

/**
 * 广告请求对象
 */
public class AdRequest {
    private String slotId, appId;
    /**
     * Defaults are sourceType 1, adType 0 and adCount 0, with a 3000 ms timeout unless
     * setTimeoutMillis changes it.
     */
    private int sourceType = 1, adType = 0, adCount;
    private boolean muted = false;
    private float touchX, touchY;
    private int width, height, timeoutMillis = 3000;

    public int getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public float getTouchY() {
        return touchY;
    }

    public float getTouchX() {
        return touchX;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Width and height stay 0 until this is called.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }


    /**
     * The size of an express (template) view in dp, the ad network renders to. It is held in the
     * touch point's fields, which the splash cache fills with the express view size.
     */
    public void setExpressViewSize(float width, float height) {
        setTouch(width, height);
    }

    public float getExpressWidth() {
        return touchX;
    }

    public float getExpressHeight() {
        return touchY;
    }

    /** Same as setSize: the accepted image size in px. */
    public void setImageViewSize(int width, int height) {
        setSize(width, height);
    }

    /** The screen orientation the ad is shown in (1 portrait, 2 landscape); 0 when not set. */
    private int orientation;
    /** The bid response of a bidding ad, handed back to the ad network on load; null without. */
    private String bidResponse;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getBidResponse() {
        return bidResponse;
    }

    public void setBidResponse(String bidResponse) {
        this.bidResponse = bidResponse;
    }

    /**
     * Sets only slot id, app id, source type, ad type and count. Size, touch point, mute and
     * timeout must be set on the built request afterwards.
     */
    public static class Builder {
        private String slotId, appId;
        private int sourceType = 1;

        private int adType = 0;
        private int adCount;

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.slotId = slotId;
            request.adType = adType;
            request.sourceType = sourceType;
            request.appId = appId;
            request.adCount = adCount;
            return request;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /** Same as setSlotId (the ad network's code id). */
        public Builder setCodeId(String codeId) {
            return setSlotId(codeId);
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
