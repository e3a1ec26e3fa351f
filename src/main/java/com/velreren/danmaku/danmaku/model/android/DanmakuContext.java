package com.velreren.danmaku.danmaku.model.android;

import android.content.Context;

import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.DrawingTarget;
import com.velreren.danmaku.danmaku.model.GlobalFlags;
import com.velreren.danmaku.danmaku.model.TextHolder;
import com.velreren.danmaku.danmaku.model.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import danmaku.render.SpannedTextRenderer;
import render.RenderContext;

/**
 * Settings and shared parts of one danmaku view: the display it draws on, the rule provider
 * (play clock), the item factory, the filters, the global flags, and the user's settings
 * (transparency, text size, scroll speed, the block switches, the per-type lines and alphas).
 * Every setting change bumps the global flags so that items re-measure and re-filter.
 */
public class DanmakuContext {

    /**
     * Settings whose change the engine reacts to; see BulletBuilder.applyConfig.
     */
    public enum DanmakuConfigTag {
        FT_DANMAKU_VISIBILITY, FB_DANMAKU_VISIBILITY, L2R_DANMAKU_VISIBILITY, R2L_DANMAKU_VISIBILIY,
        SPECIAL_DANMAKU_VISIBILITY, TYPEFACE, TRANSPARENCY, SCALE_TEXTSIZE, MAXIMUM_NUMS_IN_SCREEN,
        DANMAKU_STYLE, DANMAKU_BOLD, COLOR_VALUE_WHITE_LIST, USER_ID_BLACK_LIST, USER_HASH_BLACK_LIST,
        SCROLL_SPEED_FACTOR, BLOCK_GUEST_DANMAKU, DUPLICATE_MERGING_ENABLED, MAXIMUN_LINES,
        OVERLAPPING_ENABLE, ALIGN_BOTTOM, DANMAKU_MARGIN, DANMAKU_SYNC, TEXTSIZE, KEYWORD_BLACK_LIST,
        TYPE_ALPHAS, PLAYBACK_RATE
    }

    /** Fully opaque, as an alpha from 0 to 255. */
    public static final int MAX_ALPHA = 255;

    /** Application context for resources; set by the presenter or adapter before items are built. */
    public static Context appContext;

    /** True once appContext was set by the host. */
    public static boolean appContextEnabled;

    /** How many heart items a load keeps at random; 0 keeps them all. */
    public static int randomPickCount;

    /** Live streams: items carry an invalid-start time and are dropped before it. */
    public static boolean streamingMode;

    public static boolean DEBUG;

    /**
     * Whether the GL surface can draw in the wide (Display P3) colour space; written by
     * BulletGLSurfaceView when it checks the EGL extensions.
     */
    public static boolean wideColorGamut;

    public final GlobalFlags globalFlags = new GlobalFlags();

    public final DanmakuItemFactory danmakuFactory = new DanmakuItemFactory();

    public final DanmakuFilters danmakuFilters = new DanmakuFilters();

    /** 0 normal; 1 as set by the pub settings for the car screen. */
    public int displayMode;

    private final DisplayConfig ruleProvider = new DisplayConfig();
    private final ViewportDisplayer displayer = new ViewportDisplayer();
    private RenderContext renderContext;
    private AbsDanmakuSync playerSync;
    private SpannedTextRenderer renderer;
    private DanmakuDrawer.Callback rendererCallback;
    /** Nothing is cached for the engine: empty paths load its library by name, with the default font. */
    private CacheConfig cacheConfig = new CacheConfig("", "");

    /** Set once a parsed list holds a special (type 98) danmaku; see notifySpecialDanmaku. */
    private volatile boolean specialDanmakuLoaded;

    private float transparency = 1f;
    private float playbackRate = 1f;
    private float scrollSpeedFactor = 1f;
    private int speedMode;
    private int minFontSize;
    private int baseFontSize;
    private int maxFontSize;
    private int colorScheme;
    private boolean hdrEnabled;
    private boolean clearSideBands;
    private int videoWidth;
    private int videoHeight;
    private float topOffset;
    private boolean unblock;

    private boolean blockImageEmoji;
    private boolean blockScroll;
    private boolean blockFixTop;
    private boolean blockBottom;
    private boolean blockSystem;
    private List<String> blockKeywords = Collections.emptyList();
    private List<Integer> colorWhiteList = Collections.emptyList();
    private Map<Integer, Integer> maximumLines = new HashMap<>();
    private Map<Integer, Integer> typeAlphas = new HashMap<>();
    private final Map<String, TextHolder> imageMap = new HashMap<>();

    // engine switches read by BulletBuilder
    private int lineLimit;
    private int maxWidth;
    private int filterType;
    private int animationSetting;
    private int renderType;
    private int dismissKey;
    private int retainerMode;
    private TextStyle textStyle;
    private boolean skipFilter;
    private boolean animationMode = true;
    private boolean spacingEnabled;
    private boolean noImage;
    private boolean plainMode;
    private boolean noText;
    private boolean blockBulletA;
    private boolean blockBulletB;
    private boolean limitDanmaku;
    private boolean forceStyle;
    private boolean noDismiss;
    private boolean liteMode;
    private boolean noBorder;
    private boolean showFrame;
    private boolean noAnimation;
    private boolean noStyle;
    private boolean blockStyle;
    private boolean noSticker;
    private boolean cacheEnabled = true;
    private boolean scaled;
    private boolean primary;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    // ---- display ----

    public DrawingTarget getDisplayer() {
        return displayer;
    }

    /** The same displayer, with the metrics only the engine reads. */
    public ViewportDisplayer getViewportDisplayer() {
        return displayer;
    }

    /**
     * True when the line height is already scaled for the screen; otherwise the displayer's
     * vertical scale is applied to it.
     */
    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    /**
     * True for the main view; its first due danmaku is drawn above the others.
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * The view's size and density; the item factory's viewport follows it.
     */
    public void setViewport(int width, int height, float density, float scaledDensity) {
        displayer.update(width, height, density, scaledDensity);
        danmakuFactory.updateViewport(width, height, density);
        globalFlags.updateMeasureFlag();
    }

    public DisplayConfig getRuleProvider() {
        return ruleProvider;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public void setRenderContext(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    public AbsDanmakuSync getPlayerSync() {
        return playerSync;
    }

    public void setPlayerSync(AbsDanmakuSync playerSync) {
        this.playerSync = playerSync;
    }

    public SpannedTextRenderer getRenderer() {
        return renderer;
    }

    public DanmakuDrawer.Callback getRendererCallback() {
        return rendererCallback;
    }

    /**
     * The renderer that lays out item text and images, and who hears about prepared and released
     * items.
     */
    public void setRenderer(SpannedTextRenderer renderer, DanmakuDrawer.Callback callback) {
        this.renderer = renderer;
        this.rendererCallback = callback;
        globalFlags.updateVisibleFlag();
    }

    /** Scaled density the view renderer measures with. */
    public float getRendererConfig() {
        return displayer.getScaledDensity();
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    /** Number of items the factory has built since the last reset. */
    public int getSize() {
        return danmakuFactory.getCreatedCount();
    }

    // ---- transparency and colour ----

    public float getTransparency() {
        return transparency;
    }

    /**
     * Item opacity from 0 to 1; 0.86 is 86 percent.
     */
    public void setTransparency(float transparency) {
        if (this.transparency != transparency) {
            this.transparency = Math.max(0f, Math.min(1f, transparency));
            globalFlags.updateVisibleFlag();
        }
    }

    /** Transparency as an alpha from 0 to 255. */
    public int getTransparencyAlpha() {
        return Math.round(transparency * MAX_ALPHA);
    }

    /** Upper bound of the alpha the surface draws with. */
    public int getMaxAlpha() {
        return MAX_ALPHA;
    }

    /**
     * The surface's own alpha, from 0 to 1; shares the transparency value.
     */
    public void setDisplayerAlpha(float alpha) {
        setTransparency(alpha);
    }

    public Map<Integer, Integer> getTypeAlphas() {
        return typeAlphas;
    }

    /** Alpha (0-100) per item type (1 scroll, 4 bottom, 5 top). */
    public void setTypeAlphas(Map<Integer, Integer> typeAlphas) {
        this.typeAlphas = typeAlphas == null ? new HashMap<Integer, Integer>() : typeAlphas;
        globalFlags.updateVisibleFlag();
    }

    /** 1 draws in the HDR colour scheme, 0 in the normal one. */
    public int getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    public boolean isHdrEnabled() {
        return hdrEnabled;
    }

    public void setHdrEnabled(boolean hdrEnabled) {
        this.hdrEnabled = hdrEnabled;
    }

    public List<Integer> getColorWhiteList() {
        return colorWhiteList;
    }

    /**
     * Only items in these colours are shown; no colours shows all.
     */
    public void setColorWhiteList(Integer... colors) {
        colorWhiteList = colors == null || colors.length == 0
                ? Collections.<Integer>emptyList() : new ArrayList<>(Arrays.asList(colors));
        globalFlags.updateFilterFlag();
    }

    // ---- size and speed ----

    public int getMinFontSize() {
        return minFontSize;
    }

    public int getBaseFontSize() {
        return baseFontSize;
    }

    public int getMaxFontSize() {
        return maxFontSize;
    }

    /**
     * Text sizes from min to max; base is the size items are laid out with.
     */
    public void setFontSizeRange(int min, int max) {
        minFontSize = min;
        baseFontSize = min;
        maxFontSize = max;
        globalFlags.updateMeasureFlag();
    }

    /**
     * Same as setFontSizeRange: the text size and the size plus the line spacing.
     */
    public void setTextSize(int size, int sizeWithSpacing) {
        setFontSizeRange(size, sizeWithSpacing);
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public int getSpeedMode() {
        return speedMode;
    }

    public void setScrollSpeed(float factor, int mode) {
        if (scrollSpeedFactor != factor || speedMode != mode) {
            scrollSpeedFactor = factor;
            speedMode = mode;
            danmakuFactory.updateDurationFactor(factor);
            globalFlags.updateMeasureFlag();
        }
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public Map<Integer, Integer> getMaximumLines() {
        return maximumLines;
    }

    /** Line count per item type (1 scroll, 4 bottom, 5 top); null or empty lifts the limit. */
    public void setMaximumLines(Map<Integer, Integer> maximumLines) {
        this.maximumLines = maximumLines == null ? new HashMap<Integer, Integer>() : maximumLines;
        globalFlags.updateMeasureFlag();
    }

    // ---- block switches ----

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setBlockImageEmoji(boolean blockImageEmoji) {
        this.blockImageEmoji = blockImageEmoji;
        globalFlags.updateFilterFlag();
    }

    public List<String> getBlockKeywords() {
        return blockKeywords;
    }

    public void setBlockKeywords(List<String> blockKeywords) {
        this.blockKeywords = blockKeywords == null ? Collections.<String>emptyList() : new ArrayList<>(blockKeywords);
        globalFlags.updateFilterFlag();
    }

    public boolean isBlockScroll() {
        return blockScroll;
    }

    public void setBlockScroll(boolean blockScroll) {
        this.blockScroll = blockScroll;
        globalFlags.updateFilterFlag();
    }

    public boolean isBlockFixTop() {
        return blockFixTop;
    }

    public void setBlockFixTop(boolean blockFixTop) {
        this.blockFixTop = blockFixTop;
        globalFlags.updateFilterFlag();
    }

    public boolean isTopBlocked() {
        return blockFixTop;
    }

    public boolean isBottomBlocked() {
        return blockBottom;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public void setBlockSystem(boolean blockSystem) {
        this.blockSystem = blockSystem;
        globalFlags.updateFilterFlag();
    }

    // ---- video area ----

    /** Width of the video picture inside the view; the GL surface clears the bands beside it. */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public boolean isClearSideBands() {
        return clearSideBands;
    }

    public void setClearSideBands(boolean clearSideBands) {
        this.clearSideBands = clearSideBands;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    /** Passed on to the bullet engine when it is built. */
    public boolean isUnblock() {
        return unblock;
    }

    public void setUnblock(boolean unblock) {
        this.unblock = unblock;
    }

    // ---- engine switches ----

    public int getLineLimit() {
        return lineLimit;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getAnimationSetting() {
        return animationSetting;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getDismissKey() {
        return dismissKey;
    }

    public int getRetainerMode() {
        return retainerMode;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public boolean isSkipFilter() {
        return skipFilter;
    }

    public boolean isAnimationMode() {
        return animationMode;
    }

    public boolean isSpacingEnabled() {
        return spacingEnabled;
    }

    public boolean isNoImage() {
        return noImage || blockImageEmoji;
    }

    public boolean isPlainMode() {
        return plainMode;
    }

    public boolean isNoText() {
        return noText;
    }

    public boolean isBlockBulletA() {
        return blockBulletA;
    }

    public boolean isBlockBulletB() {
        return blockBulletB;
    }

    public boolean isLimitDanmaku() {
        return limitDanmaku;
    }

    public boolean isForceStyle() {
        return forceStyle;
    }

    public boolean isNoDismiss() {
        return noDismiss;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public boolean isNoBorder() {
        return noBorder;
    }

    public boolean isShowFrame() {
        return showFrame;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public boolean isNoStyle() {
        return noStyle;
    }

    public boolean isBlockStyle() {
        return blockStyle;
    }

    public boolean isNoSticker() {
        return noSticker;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /** Turns the image cache on or off; without a cache config it stays off. */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled && cacheConfig != null;
    }

    // ---- caches ----

    /** Image entries (key to file) the engine draws stickers and frames from. */
    public Map<String, TextHolder> getImageMap() {
        return imageMap;
    }

    /**
     * Makes sure the image map is ready before it is read.
     */
    public void prepareCache() {
        if (cacheConfig == null) {
            cacheEnabled = false;
        }
    }

    /**
     * Re-reads derived settings; called before the engine reads the switches.
     */
    public void refresh() {
        prepareCache();
    }

    /**
     * Drops the measured and filtered state of every item so the next frame rebuilds it.
     */
    public void rebuildCache() {
        globalFlags.updateMeasureFlag();
        globalFlags.updateFilterFlag();
        globalFlags.updateVisibleFlag();
    }

    /** Called by the loaders when a parsed list holds a special (type 98) danmaku. */
    public void notifySpecialDanmaku() {
        specialDanmakuLoaded = true;
    }

    public boolean hasSpecialDanmaku() {
        return specialDanmakuLoaded;
    }

    public void release() {
        danmakuFilters.clear();
        imageMap.clear();
        renderer = null;
        rendererCallback = null;
        playerSync = null;
    }

    /**
     * Where the bullet engine finds its cached fonts and images.
     */
    public static class CacheConfig {
        private final String resPath;
        private final String fontPath;

        public CacheConfig(String resPath, String fontPath) {
            this.resPath = resPath;
            this.fontPath = fontPath;
        }

        public String getResPath() {
            return resPath;
        }

        public String getFontPath() {
            return fontPath;
        }
    }
}
