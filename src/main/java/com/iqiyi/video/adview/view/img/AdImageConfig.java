/*
 * Holds the rounding and border settings that AdDraweView turns into Fresco RoundingParams. The
 * constructor is private, so instances come only from Builder, which copies its fields in build.
 */
package com.iqiyi.video.adview.view.img;

public class AdImageConfig {
    private int cornersRadius;
    private boolean isRound;
    /**
     * AdDraweView treats -1 as "no border color" and skips setting it.
     */
    private int borderColor = -1;
    private float borderWidth = -1;
    private AdImageConfig() { }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }

    public boolean isRound() {
        return isRound;
    }

    public static class Builder {
        private int cornersRadius;
        private boolean isRound;
        private int borderColor;
        private float borderWidth;

        public Builder borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder borderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Every builder field is copied, so an unset builder gives color 0 and width 0 rather than
         * the -1 defaults; setHierarchy applies 0 as a border color, since it skips only -1.
         */
        public AdImageConfig build() {
            AdImageConfig config = new AdImageConfig();
            config.cornersRadius = cornersRadius;
            config.isRound = isRound;
            config.borderColor = borderColor;
            config.borderWidth = borderWidth;
            return config;
        }

        public Builder cornersRadius(int cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        /**
         * When true, AdDraweView draws a circle and ignores cornersRadius.
         */
        public Builder isRound(boolean isRound) {
            this.isRound = isRound;
            return this;
        }
    }
}
