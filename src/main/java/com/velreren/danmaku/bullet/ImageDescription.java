/*
 * Carries one image and its display settings to the native engine through
 * BulletEngine.updateImage. The TYPE_ constants name image kinds, and Padding holds four insets in
 * pixels, which by default are 1 dp at top and bottom and none at the sides.
 */
package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

import danmaku.util.DimenUtils;

public class ImageDescription {

    public static final int TYPE_EMOTION = 0;
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_SPECIAL_ICON = 2;
    public static final int TYPE_ICON = 3;

    public int imageId;
    public Bitmap bitmap;
    public boolean hasCached = false;
    public boolean hasBitmap = false;
    public boolean isDownloadFail = false;
    public String imagePath;
    public int imageType;
    public int loopCount = 0;
    public float duration;
    public float spliteStart = 0.4f;
    public float spliteEnd = 0.6f;
    public boolean isReal = false;
    public boolean isTextUp = false;
    public Padding padding = new Padding(0, DimenUtils.dpToPx(1.0F), 0, DimenUtils.dpToPx(1.0F));
    public boolean isUnClickable = false;

    public static class Padding {
        public float leftPadding;
        public float topPadding;
        public float rightPadding;
        public float bottomPadding;

        public Padding(float left, float top, float right, float bottom) {
            this.leftPadding = left;
            this.topPadding = top;
            this.rightPadding = right;
            this.bottomPadding = bottom;
        }

        @Override
        public String toString() {
            // Joins left, top, right and bottom with underscores, e.g. 0.0_2.0_0.0_2.0 for the
            // default when 1 dp is 2 px.
            return leftPadding + "_" + topPadding + "_" + rightPadding + "_" + bottomPadding;
        }
    }
}
