package com.velreren.danmaku.bullet;

import java.util.ArrayList;
import java.util.List;

/**
 * One bullet as the native engine takes it: the laid-out text with its image ids, motion, colours
 * and style spans, built from a danmaku by BulletBuilder. The danmaku itself rides along so that
 * show, drop and click callbacks can hand it back. A bullet can carry a child that is drawn with
 * it (a reply under its parent).
 */
public class RawBullet {

    /** Whether the bullet was built for a seek, so it enters already on screen. */
    public boolean isSeek;
    /**
     * Id the native engine and BulletQueue know the bullet by: the danmaku id, or the build time
     * when it has none.
     */
    private long contentId;
    /** Text to draw; images are embedded as char 2, image ids separated by char 4, char 3. */
    private String content;
    /** 0 scrolls, 1 stays fixed at the top or bottom. */
    private int type;
    /**
     * Track for fixed bullets (-1 bottom, 0 top) and 1-based forced track for scrolling ones (0
     * free); after a click, the hit position.
     */
    private int position;
    /** Horizontal speed in pixels per millisecond, negative to the left. */
    private float speedX;
    /** Time on screen in milliseconds. */
    private int lifeTime;
    /** Player time in milliseconds at which the bullet enters. */
    private int showTime;
    /** Time in milliseconds the bullet stops when hovered. */
    private int hoverTime;
    /** Delay in layout rounds before the bullet may enter. */
    private int timeDelay;
    /** Bit set: 1 icon background, 2 guide text, 3 image background. */
    private int backgroundMode;
    /** Image id of the background, see ImageDescription.imageId. */
    private int background;
    /** First character the special background covers. */
    private int bgStartIndex;
    /** Character after the last one the special background covers. */
    private int bgEndIndex;
    /** Whether the background covers only bgStartIndex..bgEndIndex. */
    private boolean hasSpecialBg;
    /** Code type of the danmaku. */
    private int contentType;
    /** 0 plain text, 1 with images, 2 and up with [tag] images to expand. */
    private int emotionType;
    /** Extra space between characters in pixels. */
    private float spacing;
    /** Enter/leave animation; 7 plays the dismiss frames. */
    private int animationType;
    /** First frame of the dismiss animation in the dismiss texture. */
    private int dismissIndex;
    /** Number of frames of the dismiss animation. */
    private int dismissCount;
    /** Whether the bullet may be placed outside the normal tracks. */
    private boolean beOutOfBounds;
    /** Whether the engine may drop the bullet when the tracks are full. */
    private boolean beFiltered;
    /** Text colour, ARGB. */
    private int color;
    /** Outline colour, ARGB. */
    private int strokeColor;
    /** Image id of a gradient that fills the text, 0 for none. */
    private int textFillImage;
    /** Font size in points. */
    private float font;
    /** Number of tracks the bullet covers. */
    private int coveredTrackNum;
    /** Vertical alignment inside the track (2 centres). */
    private int align;
    /** Opacity, 0 to 255. */
    private int opacity = 255;
    /** Extra horizontal offset in pixels at entry. */
    private int layoutOffset;
    /** Whether the bullet is held in place. */
    private boolean hovered;
    /** First track the bullet may use, -1 for any. */
    private int startLine = -1;
    /** Last track the bullet may use, -1 for any. */
    private int endLine = -1;
    /** Drawing order among overlapping bullets. */
    private int zIndex;
    /** Native description of the part that was clicked. */
    private String clickResult;
    private Object danmaku;
    private RawBullet childBullet;
    private final List<FontColorSpan> fontColorSpans = new ArrayList<>();
    private final List<FontSizeSpan> fontSizeSpans = new ArrayList<>();
    private final List<FontItalicSpan> fontItalicSpans = new ArrayList<>();

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getHoverTime() {
        return hoverTime;
    }

    public void setHoverTime(int hoverTime) {
        this.hoverTime = hoverTime;
    }

    public int getTimeDelay() {
        return timeDelay;
    }

    public void setTimeDelay(int timeDelay) {
        this.timeDelay = timeDelay;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBgStartIndex() {
        return bgStartIndex;
    }

    public void setBgStartIndex(int bgStartIndex) {
        this.bgStartIndex = bgStartIndex;
    }

    public int getBgEndIndex() {
        return bgEndIndex;
    }

    public void setBgEndIndex(int bgEndIndex) {
        this.bgEndIndex = bgEndIndex;
    }

    public boolean isHasSpecialBg() {
        return hasSpecialBg;
    }

    public void setHasSpecialBg(boolean hasSpecialBg) {
        this.hasSpecialBg = hasSpecialBg;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public int getDismissIndex() {
        return dismissIndex;
    }

    public void setDismissIndex(int dismissIndex) {
        this.dismissIndex = dismissIndex;
    }

    public int getDismissCount() {
        return dismissCount;
    }

    public void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public boolean isBeOutOfBounds() {
        return beOutOfBounds;
    }

    public void setBeOutOfBounds(boolean beOutOfBounds) {
        this.beOutOfBounds = beOutOfBounds;
    }

    public boolean isBeFiltered() {
        return beFiltered;
    }

    public void setBeFiltered(boolean beFiltered) {
        this.beFiltered = beFiltered;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getTextFillImage() {
        return textFillImage;
    }

    public void setTextFillImage(int textFillImage) {
        this.textFillImage = textFillImage;
    }

    public float getFont() {
        return font;
    }

    public void setFont(float font) {
        this.font = font;
    }

    public int getCoveredTrackNum() {
        return coveredTrackNum;
    }

    public void setCoveredTrackNum(int coveredTrackNum) {
        this.coveredTrackNum = coveredTrackNum;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getLayoutOffset() {
        return layoutOffset;
    }

    public void setLayoutOffset(int layoutOffset) {
        this.layoutOffset = layoutOffset;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    /** The danmaku this bullet was built from. */
    public Object getDanmaku() {
        return danmaku;
    }

    public void setDanmaku(Object danmaku) {
        this.danmaku = danmaku;
    }

    public RawBullet getChildBullet() {
        return childBullet;
    }

    public void setChildBullet(RawBullet childBullet) {
        this.childBullet = childBullet;
    }

    /** The colour spans in the order they were added; the list is live. */
    public List<FontColorSpan> getFontColorSpan() {
        return fontColorSpans;
    }

    /** Adds a colour span; null is ignored. */
    public void setFontColorSpan(FontColorSpan span) {
        if (span != null) {
            fontColorSpans.add(span);
        }
    }

    public List<FontSizeSpan> getFontSizeSpan() {
        return fontSizeSpans;
    }

    /** Adds a size span; null is ignored. */
    public void setFontSizeSpan(FontSizeSpan span) {
        if (span != null) {
            fontSizeSpans.add(span);
        }
    }

    public List<FontItalicSpan> getFontItalicSpan() {
        return fontItalicSpans;
    }

    /** Adds an italic span; null is ignored. */
    public void setFontItalicSpan(FontItalicSpan span) {
        if (span != null) {
            fontItalicSpans.add(span);
        }
    }
}
