/*
 * Holds settings for a bullet's background: a resource id or text, padding, start and end ratios
 * and a local image path. It extends BackgroundColorSpan but always passes colour 0, which as ARGB
 * is fully transparent. The class draws nothing; it only stores values for callers to read back
 * through its getters.
 */
package com.velreren.danmaku.bullet.style;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * 背景
 */
public class BulletBackgroundSpan extends BackgroundColorSpan {

    /**
     * Nothing in this class assigns these fields after construction, so they keep their initial
     * values: null, 0, white for shadowColor and "" for label.
     */
    private int[] gradientColors;
    private int resourceId;
    private String text;
    private int shadowColor = Color.WHITE;
    private Bitmap bitmap;
    private int fillColor;
    private String label = "";
    private int strokeWidth;
    private String localPath = "";
    private String hint;
    private ImageDescription.Padding padding;
    /**
     * The defaults are 0.4 and 0.6; the setters store any float without a range check.
     */
    private float startRatio = 0.4f;
    private float endRatio = 0.6f;

    public BulletBackgroundSpan(int resId, ImageDescription.Padding padding) {
        // Colour 0 is transparent ARGB, so the inherited background colour paints nothing.
        super(0);
        resourceId = resId;
        this.padding = padding;
    }

    public BulletBackgroundSpan(String text, ImageDescription.Padding padding) {
        super(0);
        this.text = text;
        this.padding = padding;
    }

    public void setEndRatio(float ratio) {
        this.endRatio = ratio;
    }

    public void setStartRatio(float startRatio) {
        this.startRatio = startRatio;
    }

    /** A local image file for the background; empty when there is none. */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Null is stored as "", so callers can test for an empty string without a null check.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath == null ? "" : localPath;
    }

    public String getLabel() {
        return label;
    }

    public int getFillColor() {
        return fillColor;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public String getHint() {
        return hint;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getEndRatio() {
        return endRatio;
    }

    public float getStartRatio() {
        return startRatio;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

}
