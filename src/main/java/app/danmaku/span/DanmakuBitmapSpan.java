/*
 * Holds one image item inside a bullet-comment line: the bitmap, URL or resource it comes from,
 * its padding, and its layout (position, width, bounds, clip, line, offsets, font and text
 * widths). It extends ImageSpan so it can sit in spanned text, but most of its state is plain
 * fields. Callers record layout results through setLayout and the other setters and read them back
 * through getters. isReady turns true once setTextWidth or setReady(true) is called. Overlay,
 * badge, extra bitmap and text style add optional decoration to the image.
 */
package app.danmaku.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.style.ImageSpan;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * 弹幕图文混排
 */

public class DanmakuBitmapSpan extends ImageSpan {
    private Bitmap bitmap;
    private ImageDescription.Padding padding;
    /**
     * Starts false with every constructor and turns true as a side effect of setTextWidth, or
     * through setReady.
     */
    private boolean ready = false;
    private int left;
    private int top;
    private int width;
    /**
     * Stays -1 until setFontSize is called, so -1 marks a size not yet given.
     */
    private int fontSize = -1;
    private int maxWidth = -1;
    private int textWidth;
    private String label = "";
    private Bitmap icon;
    private Rect bounds;
    private Rect clipRect;
    private String url;
    private int alignment;
    private int lineIndex;
    private int[] offsets;

    /**
     * Wraps a ready bitmap and, unlike the other two constructors, keeps the caller's padding
     * instead of a zero padding.
     */
    public DanmakuBitmapSpan(Context context, Bitmap icon, ImageDescription.Padding padding) {
        super(context, icon);
        this.icon = icon;
        this.padding = padding;
    }

    /**
     * For an image loaded later from url: the superclass gets resource id 0, bitmap and icon stay
     * null, and padding is zero on every side.
     */
    public DanmakuBitmapSpan(Context context, String url) {
        super(context, 0);
        this.url = url;
        padding = new ImageDescription.Padding(0,0,0,0);
    }

    /**
     * Stores alignment for getAlignment and starts with zero padding; bitmap, icon and url stay
     * null.
     */
    public DanmakuBitmapSpan(Context context, int alignment) {
        super(context, alignment);
        this.alignment = alignment;
        padding = new ImageDescription.Padding(0,0,0,0);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getUrl() {
        return url;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Records the span's computed placement in one call. The Rect references are stored as given,
     * not copied, so later changes to those objects show through getBounds and getClipRect.
     */
    public void setLayout(int left, int top, int width, Rect bounds, Rect clipRect) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.bounds = bounds;
        this.clipRect = clipRect;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Recording the measured text width also marks the span ready, so callers need not call
     * setReady(true) separately.
     */
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        this.ready = true;
    }

    /** Drawables laid over the image (overlay) and as a badge at the badge rectangle. */
    private int overlayResId;
    private int badgeResId;
    private int badgeLeft;
    private int badgeTop;
    private int badgeWidth;
    private int badgeHeight;
    /** A second image drawn after this one (a hint). */
    private Bitmap extraBitmap;
    /** Text drawn as the image, with its size, color and background color. */
    private int textSize;
    private int textColor;
    private int textBackground;
    private int height;
    private int resId;
    private String cacheKey;

    public int getOverlayResId() {
        return overlayResId;
    }

    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    public int getBadgeResId() {
        return badgeResId;
    }

    /**
     * Sets the badge drawable and its rectangle together; each value is read back by its own
     * getter.
     */
    public void setBadge(int badgeResId, int left, int top, int width, int height) {
        this.badgeResId = badgeResId;
        this.badgeLeft = left;
        this.badgeTop = top;
        this.badgeWidth = width;
        this.badgeHeight = height;
    }

    public int getBadgeLeft() {
        return badgeLeft;
    }

    public int getBadgeTop() {
        return badgeTop;
    }

    public int getBadgeWidth() {
        return badgeWidth;
    }

    public int getBadgeHeight() {
        return badgeHeight;
    }

    public Bitmap getExtraBitmap() {
        return extraBitmap;
    }

    public void setExtraBitmap(Bitmap extraBitmap) {
        this.extraBitmap = extraBitmap;
    }

    /** The text drawn as the image: the label. */
    public String getText() {
        return label;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextBackground() {
        return textBackground;
    }

    /**
     * Sets the size, color and background used to draw the label as the image, all in one call.
     */
    public void setTextStyle(int textSize, int textColor, int textBackground) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.textBackground = textBackground;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /** The key the renderer caches the bitmap under: the one set, else the URL. */
    public String getCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
