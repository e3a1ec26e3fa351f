package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * A styled danmaku (line type 8): text with a badge or background image, its own text and
 * background colours, and optionally a guide switch, a corner mark or an extra label after the
 * text. BulletBuilder turns these fields into the bullet's images and spans; subType tells the
 * styles apart (for example 105, 111, 112, 116 and 117 get special handling there).
 */
public abstract class BaseBullet extends BaseDanmaku {

    /** Line type of every styled danmaku. */
    public static final int LINE_TYPE = 8;

    /** Background image drawn behind the whole bullet, or null. */
    public String bgUrl;
    /** Badge image drawn before the text when there is no background image, or null. */
    public String badgeUrl;
    /** Second image (an avatar) drawn between the badge and the text, or null. */
    public String extraImageUrl;
    /** Text colour as #RRGGBB or #AARRGGBB, or null for white. */
    public String colorText;
    /** Background colour as #RRGGBB or #AARRGGBB, or null. */
    public String bgColorText;
    /** Size of the background image in pixels; the width to height ratio scales the badge. */
    public int widthValue;
    public int heightValue;
    /** Seconds the bullet stops when hovered. */
    public int hoverSeconds;
    /** Label shown after the text, or null for the arrow alone. */
    public String extraLabel;
    /** Tag image drawn after the text once it is loaded, or null. */
    public Bitmap cachedBitmap;
    /** Whether the bullet must be laid out again before it is added to the engine. */
    public boolean needsUpdate;
    /** Whether the bullet stays visible when simple mode hides decorated danmaku. */
    public boolean isSpecial;
    /** Whether the bullet was closed by the user and is no longer drawn. */
    public boolean dismissed;

    private boolean fixedSize;
    private boolean smallIcon;
    private boolean replaceable;
    private boolean guide;
    private boolean guideEnabled;
    private boolean corner;
    private boolean highlighted;
    private String suffix;
    private boolean bitmapTag;
    private boolean showExtraLabel;

    protected BaseBullet() {
    }

    /**
     * A bullet of the view the context belongs to: it runs on the context's play clock and reads
     * its global flags, as the items of the context's factory do.
     */
    protected BaseBullet(DanmakuContext context) {
        if (context != null) {
            setTimer(context.getRuleProvider());
            flags = context.globalFlags;
        }
    }

    @Override
    public int getLineType() {
        return LINE_TYPE;
    }

    /** The fixed id of the bullet's kind (for example 12 for a scrolling bullet). */
    public abstract int getTypeId();

    // A styled bullet is measured, placed and drawn by the bullet engine (BulletBuilder turns its
    // fields into images and spans); as for TextDanmaku, the model itself measures nothing, draws
    // nothing and computes no points.

    @Override
    public float getTextWidth() {
        return 0;
    }

    @Override
    public float getTextHeight() {
        return 0;
    }

    @Override
    public float getLineHeight() {
        return 0;
    }

    @Override
    public float getDuration() {
        return 0;
    }

    @Override
    public float[] computePoints(DrawingTarget target, long time) {
        return null;
    }

    @Override
    public void draw(DrawingTarget target, float left, float top) {
    }

    @Override
    public void setScale(float scale) {
    }

    /** Keeps the public extraLabel in step with the label stored by BaseDanmaku. */
    @Override
    public void setExtraLabel(String extraLabel) {
        super.setExtraLabel(extraLabel);
        this.extraLabel = extraLabel;
    }


    /** True when the text style carries a gradient of at least two colours. */
    public boolean hasGradientColor() {
        TextStyle style = getTextStyle();
        int[] colors = style == null ? null : style.getGradientColors();
        return colors != null && colors.length > 1;
    }

    /** Whether the badge keeps its own size instead of being padded to the text. */
    public boolean isFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    /** Whether the badge is the small icon, which takes less padding. */
    public boolean isSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(boolean smallIcon) {
        this.smallIcon = smallIcon;
    }

    /** Whether the bullet may be shown again in place of an earlier one; see resetState. */
    public boolean isReplaceable() {
        return replaceable;
    }

    public void setReplaceable(boolean replaceable) {
        this.replaceable = replaceable;
    }

    /** Clears the state left from an earlier showing: dismissed and pending layout. */
    public void resetState() {
        this.dismissed = false;
        this.needsUpdate = false;
    }

    /** Whether the bullet carries a guide switch ("enable now" / "enabled") after the text. */
    public boolean hasGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }

    /** Whether the feature the guide points to is already on. */
    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    /** Whether a corner mark with the suffix text follows the text. */
    public boolean hasCorner() {
        return corner;
    }

    public void setCorner(boolean corner) {
        this.corner = corner;
    }

    /** Whether the corner mark is drawn highlighted. */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Text after the corner mark; never null. */
    public String getSuffix() {
        return suffix == null ? "" : suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** Whether cachedBitmap is drawn as a tag after the text. */
    public boolean hasBitmapTag() {
        return bitmapTag;
    }

    public void setBitmapTag(boolean bitmapTag) {
        this.bitmapTag = bitmapTag;
    }

    /** Whether extraLabel (or the arrow alone) follows the text. */
    public boolean hasExtraLabel() {
        return showExtraLabel;
    }

    public void setShowExtraLabel(boolean showExtraLabel) {
        this.showExtraLabel = showExtraLabel;
    }

    // ---- system bullets (drawn from a layout by the view renderer) ----

    /** Border colour as #RRGGBB or #AARRGGBB, or null for none. */
    public String borderColorText;
    /** X of the jump arrow, measured when the bullet is drawn. */
    public int arrowX;

    private int systemId;
    private String systemName;
    private boolean iconLoaded;
    private boolean wideIcon;
    private boolean arrow;

    /** Id of the system account that sent the bullet. */
    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    /** Name of the system account shown before the text, or null. */
    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /** Whether the bullet shows its sender's name (and the like heart) before the text. */
    public boolean hasSystemName() {
        return systemName != null && systemName.length() > 0;
    }

    /** Whether the icon (iconUrl) was loaded when the bullet was last drawn. */
    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    /** Whether the icon is twice as wide as it is high. */
    public boolean isWideIcon() {
        return wideIcon;
    }

    public void setWideIcon(boolean wideIcon) {
        this.wideIcon = wideIcon;
    }

    /** Whether a jump arrow follows the text. */
    public boolean hasArrow() {
        return arrow;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    /**
     * Called after the bullet was drawn afresh on canvas; a styled bullet with decorations of its
     * own draws them here. The base bullet has none.
     */
    public void onDrawn(BulletData<?> canvas) {
    }
}
