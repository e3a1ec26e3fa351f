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
