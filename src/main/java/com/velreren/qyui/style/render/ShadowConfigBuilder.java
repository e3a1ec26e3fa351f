/*
 * Collects shadow settings through chained setters and turns them into a BorderShadowDrawable.
 * Each setter stores one field and returns the same builder, so calls can be chained. build hands
 * the builder itself to the BorderShadowDrawable constructor rather than separate values. Any
 * field that is never set keeps its default below.
 */
package com.velreren.qyui.style.render;

import androidx.annotation.ColorInt;

public final class ShadowConfigBuilder {
    @ColorInt
    private int color = 0x0A000000;
    /**
     * The other defaults are a blur of 20, no offset, no spread or corner rounding, a stroke of 2
     * and an outer shadow.
     */
    private float blurRadius = 20F;
    private float offsetX = 0F;
    private float offsetY = 0F;
    private int shape = 0;
    private float spread = 0F;
    private int cornerRadius = 0;
    private float strokeWidth = 2F;
    private boolean inner = false;

    public final int getColor() {
        return color;
    }

    public final float getBlurRadius() {
        return blurRadius;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final int getShape() {
        return shape;
    }

    public final float getSpread() {
        return spread;
    }

    public final int getCornerRadius() {
        return cornerRadius;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    private float maxAlpha;

    public final float getMaxAlpha() {
        return maxAlpha;
    }

    public final boolean isInner() {
        return inner;
    }

    public final ShadowConfigBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public final ShadowConfigBuilder setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    /** The blur radius in whole pixels. */
    public final ShadowConfigBuilder setBlurRadius(int blurRadius) {
        // Widens to float and goes through the float setter, so both overloads write the same
        // field.
        return setBlurRadius((float) blurRadius);
    }

    public final ShadowConfigBuilder setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public final ShadowConfigBuilder setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public final ShadowConfigBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public final ShadowConfigBuilder setSpread(float spread) {
        this.spread = spread;
        return this;
    }

    public final ShadowConfigBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public final ShadowConfigBuilder setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public final ShadowConfigBuilder setInner(boolean inner) {
        this.inner = inner;
        return this;
    }

    /**
     * Each call constructs a new drawable and passes it this builder.
     */
    public final BorderShadowDrawable build() {
        return new BorderShadowDrawable(this);
    }

}
