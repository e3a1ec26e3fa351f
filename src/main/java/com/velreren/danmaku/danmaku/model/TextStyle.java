/*
 * Text style holding the text, stroke and shadow colours, an optional gradient and the gradient's
 * orientation. It has no setters, so a style keeps its constructor values. The stroke width is
 * always 2, since no constructor sets it. hasStroke, hasGradient and a shadow check combine into
 * bit flags in getFlags.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Color;

/**
 * 文字样式：文本颜色、阴影颜色、描边和渐变。
 */

public class TextStyle {

    public enum GradientOrientation {
        VERTICAL,
        HORIZONTAL
    }

    private int mTextColor;
    private int[] gradientColors;
    private int mStrokeColor = Color.TRANSPARENT;
    private float mStrokeWidth = 2f;
    private GradientOrientation orientation = GradientOrientation.VERTICAL /*默认值*/;
    private int shadowColor;

    /**
     * shadowColor stays 0, which equals Color.TRANSPARENT, so styles made this way never get
     * FLAG_SHADOW, and gradientColors stays null.
     */
    public TextStyle(int textColor, int strokeColor) {
        this.mTextColor = textColor;
        this.mStrokeColor = strokeColor;
    }

    public TextStyle(int shadowColor, int textColor, int strokeColor) {
        this.shadowColor = shadowColor;
        this.mTextColor = textColor;
        this.mStrokeColor = strokeColor;
    }

    public TextStyle(int shadowColor, int textColor, int strokeColor, int[] gradientColors,
                     GradientOrientation orientation) {
        this.shadowColor = shadowColor;
        this.mTextColor = textColor;
        this.mStrokeColor = strokeColor;
        this.gradientColors = gradientColors;
        // Unlike the other constructors, this one can leave orientation null if it is passed null.
        this.orientation = orientation;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public GradientOrientation getOrientation() {
        return orientation;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Since the width is always 2, the stroke colour alone decides the result here.
     */
    public boolean hasStroke() {
        return mStrokeColor != Color.TRANSPARENT && mStrokeWidth != 0;
    }

    public boolean hasGradient() {
        // Any non-null array counts, including an empty one.
        return gradientColors != null;
    }

    /** FLAG_STROKE: the style draws a stroke (see hasStroke). */
    public static final int FLAG_STROKE = 1;

    /** FLAG_GRADIENT: the style fills the text with a gradient (see hasGradient). */
    public static final int FLAG_GRADIENT = 2;

    /** FLAG_SHADOW: the style draws a shadow. */
    public static final int FLAG_SHADOW = 4;

    /**
     * What the style draws besides plain text, as FLAG_ bits; two styles with equal flags look
     * alike in kind.
     */
    public int getFlags() {
        // A red stroke with no gradient and shadow 0 gives 1; adding gradient colours gives 3; a
        // non-transparent shadow as well gives 7.
        int flags = 0;
        if (hasStroke()) {
            flags |= FLAG_STROKE;
        }
        if (hasGradient()) {
            flags |= FLAG_GRADIENT;
        }
        if (shadowColor != Color.TRANSPARENT) {
            flags |= FLAG_SHADOW;
        }
        return flags;
    }

    @Override
    public String toString() {
        // Only the text and stroke colours appear, as unpadded hex; 0xFFFF0000 prints as
        // "ffff0000".
        return "TextStyle{" +
                "mTextColor=" + Integer.toHexString(mTextColor) +
                ", mStrokeColor=" + Integer.toHexString(mStrokeColor) +
                '}';
    }

}
