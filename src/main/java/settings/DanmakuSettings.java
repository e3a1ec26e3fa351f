package settings;

import java.util.ArrayList;
import java.util.List;

/**
 * One change of the danmaku display settings, handed to the presenter's applySettings. The mask
 * given to the constructor says which settings the change carries; has(flag) tests one of them:
 * 1 transparency, 2 font size, 4 speed, 8 line space, 16 subtitle area, 32 colours, 64 image
 * emoji, 128 keywords, 512 system messages, 1024 scrolling and 2048 fixed danmaku. 0x3fff carries
 * them all.
 */
public class DanmakuSettings {

    public static final int TYPE_TRANSPARENCY = 1;
    public static final int TYPE_FONT = 2;
    public static final int TYPE_SPEED = 4;
    public static final int TYPE_LINE_SPACE = 8;
    public static final int TYPE_BLOCK_SUBTITLE_AREA = 16;
    public static final int TYPE_COLOURS = 32;
    public static final int TYPE_IMAGE_EMOJI = 64;
    public static final int TYPE_KEYWORDS = 128;
    public static final int TYPE_SYSTEM = 512;
    public static final int TYPE_SCROLL = 1024;
    public static final int TYPE_FIX_TOP = 2048;

    private final int flags;

    /** Opacity in percent (0-100). */
    private int transparency = 100;
    /** Scroll speed step; the presenter divides it by 4. */
    private int speed = 4;
    private int fontSize;
    /** Share of the view height (percent) that danmaku lines may fill. */
    private int lineSpace = 100;
    private boolean blockColours;
    private boolean blockImageEmoji;
    private boolean blockSystem;
    private boolean blockScroll;
    private boolean blockFixTop;
    private boolean blockSubtitleArea;
    private boolean keywordsEnabled;
    private List<String> blockKeywords;

    public DanmakuSettings(int flags) {
        this.flags = flags;
    }

    /** Whether this change carries the setting of the given flag. */
    public boolean has(int flag) {
        return (flags & flag) != 0;
    }

    public int getFlags() {
        return flags;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = Math.max(0, Math.min(100, transparency));
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * The line space read as the percentage of the view height the lines may fill, which the
     * presenter turns into a line count.
     */
    public float getFontPercent() {
        return lineSpace;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public void setBlockColours(boolean blockColours) {
        this.blockColours = blockColours;
    }

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setBlockImageEmoji(boolean blockImageEmoji) {
        this.blockImageEmoji = blockImageEmoji;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public void setBlockSystem(boolean blockSystem) {
        this.blockSystem = blockSystem;
    }

    public boolean isBlockScroll() {
        return blockScroll;
    }

    public void setBlockScroll(boolean blockScroll) {
        this.blockScroll = blockScroll;
    }

    public boolean isBlockFixTop() {
        return blockFixTop;
    }

    public void setBlockFixTop(boolean blockFixTop) {
        this.blockFixTop = blockFixTop;
    }

    public boolean isBlockSubtitleArea() {
        return blockSubtitleArea;
    }

    public void setBlockSubtitleArea(boolean blockSubtitleArea) {
        this.blockSubtitleArea = blockSubtitleArea;
    }

    public boolean isKeywordsEnabled() {
        return keywordsEnabled;
    }

    /**
     * Turns keyword blocking on or off. Off hands the presenter an empty list, so it clears the
     * keywords; on without keywords leaves the presenter's list as it is.
     */
    public void setKeywordsEnabled(boolean keywordsEnabled) {
        this.keywordsEnabled = keywordsEnabled;
    }

    /** The keywords to block, an empty list when blocking is off, or null to keep the current. */
    public List<String> getBlockKeywords() {
        if (!keywordsEnabled) {
            return new ArrayList<>();
        }
        return blockKeywords;
    }

    public void setBlockKeywords(List<String> blockKeywords) {
        this.blockKeywords = blockKeywords;
    }
}
