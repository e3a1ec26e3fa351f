/*
 * StyleSet holds the parsed properties of one named css class, one nullable slot per property.
 * Every property setter and setMQYCStyleSet store the new object and then bump changeId. onChange
 * bumps it too, and setMQYCStyleSetCardStatic bumps it only when the new value differs under !=,
 * so a reader can compare a change id it saved earlier to learn whether the set moved on since. A
 * StyleSetContext, when attached, answers for the raw css: checkInit, getStyleCount and getCssText
 * all defer to it, and only without one is the count taken from the filled slots. clone gives a
 * shallow copy under a new name with its change id reset to zero.
 */
package com.velreren.qyui.style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ChangeListener;
import app.theme.StyleParseInfo;
import com.velreren.qyui.style.css.Align;
import com.velreren.qyui.style.css.BackgroundColor;
import com.velreren.qyui.style.css.BackgroundGradientColor;
import com.velreren.qyui.style.css.BackgroundPressedColor;
import com.velreren.qyui.style.css.BackgroundPressedRippleColor;
import com.velreren.qyui.style.css.BackgroundSelectedColor;
import com.velreren.qyui.style.css.BackgroundShadow;
import com.velreren.qyui.style.css.BaselineShift;
import com.velreren.qyui.style.css.BorderColor;
import com.velreren.qyui.style.css.BorderEndColor;
import com.velreren.qyui.style.css.BorderGradientAngle;
import com.velreren.qyui.style.css.BorderRadius;
import com.velreren.qyui.style.css.BorderStartColor;
import com.velreren.qyui.style.css.BorderWidth;
import com.velreren.qyui.style.css.Color;
import com.velreren.qyui.style.css.EndColor;
import com.velreren.qyui.style.css.FlexAlignContentStyle;
import com.velreren.qyui.style.css.FlexAlignItemStyle;
import com.velreren.qyui.style.css.FlexAlignSelfStyle;
import com.velreren.qyui.style.css.FlexAspectRatioStyle;
import com.velreren.qyui.style.css.FlexBasisStyle;
import com.velreren.qyui.style.css.FlexDirectionStyle;
import com.velreren.qyui.style.css.FlexDisplayStyle;
import com.velreren.qyui.style.css.FlexGrowStyle;
import com.velreren.qyui.style.css.FlexJustifyContentStyle;
import com.velreren.qyui.style.css.FlexMaxHeight;
import com.velreren.qyui.style.css.FlexMinHeight;
import com.velreren.qyui.style.css.FlexOrderStyle;
import com.velreren.qyui.style.css.FlexOverFlowStyle;
import com.velreren.qyui.style.css.FlexPositionBottom;
import com.velreren.qyui.style.css.FlexPositionLeft;
import com.velreren.qyui.style.css.FlexPositionRight;
import com.velreren.qyui.style.css.FlexPositionTop;
import com.velreren.qyui.style.css.FlexPositionTypeStyle;
import com.velreren.qyui.style.css.FlexShrinkStyle;
import com.velreren.qyui.style.css.FlexWrapStyle;
import com.velreren.qyui.style.css.FontFamily;
import com.velreren.qyui.style.css.FontSize;
import com.velreren.qyui.style.css.FontStyle;
import com.velreren.qyui.style.css.FontWeight;
import com.velreren.qyui.style.css.GradientAngle;
import com.velreren.qyui.style.css.GradientCenterX;
import com.velreren.qyui.style.css.GradientCenterY;
import com.velreren.qyui.style.css.Height;
import com.velreren.qyui.style.css.ImageScaleType;
import com.velreren.qyui.style.css.IncludeFontPadding;
import com.velreren.qyui.style.css.InnerAlign;
import com.velreren.qyui.style.css.LineBreak;
import com.velreren.qyui.style.css.Margin;
import com.velreren.qyui.style.css.MaxWidth;
import com.velreren.qyui.style.css.MinWidth;
import com.velreren.qyui.style.css.Padding;
import com.velreren.qyui.style.css.PressAlpha;
import com.velreren.qyui.style.css.PressBorderColor;
import com.velreren.qyui.style.css.PressBorderRadius;
import com.velreren.qyui.style.css.PressBorderWidth;
import com.velreren.qyui.style.css.PressedColor;
import com.velreren.qyui.style.css.ScaleLevel;
import com.velreren.qyui.style.css.ScaleType;
import com.velreren.qyui.style.css.SelectedColor;
import com.velreren.qyui.style.css.ShadowPadding;
import com.velreren.qyui.style.css.StartColor;
import com.velreren.qyui.style.css.TextAlign;
import com.velreren.qyui.style.css.TextDecoration;
import com.velreren.qyui.style.css.TextGradient;
import com.velreren.qyui.style.css.TextLineSpace;
import com.velreren.qyui.style.css.TextLines;
import com.velreren.qyui.style.css.TextMaxLines;
import com.velreren.qyui.style.css.TextShadow;
import com.velreren.qyui.style.css.TouchPadding;
import com.velreren.qyui.style.css.VideoScaleType;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;
import com.velreren.qyui.style.provider.StyleProvider2;

/**
 * The parsed properties of one css class: one slot per css property, filled by the property
 * parsers (the StyleResolver subclasses in the css package) while {@link StyleSetContext} applies
 * the raw map. Built by ThemeParser.createStyleSet and pooled by Theme2 under its cache key.
 * Registered as a token observer, so a token change bumps {@link #getChangeId()} and renderers
 * holding an older change id draw again.
 */
public class StyleSet implements ChangeListener<StyleProvider2>, Cloneable {

    /**
     * Not final because clone rewrites it on the copy; getCssName and getName both read this
     * field, so a copy answers its new name to both.
     */
    private String cssName;

    /** The namespace the css came from; a fixed theme names its style provider with it. */
    @Nullable
    private final String themeName;

    /**
     * Never null: the constructor replaces a null level with LEVEL_0, so getFontLevel callers need
     * no null check.
     */
    private final CssFontSizeLevelManager.FontSizeLevel fontLevel;

    /** Creation time; Theme2 reuses a pooled set only if it is no older than the theme context. */
    private final long timeStamp;

    /**
     * Only stored and read back here; false until setFixedTheme is called, and clone carries the
     * flag over to the copy.
     */
    private boolean fixedTheme;

    /**
     * Starts true and is only stored and read back here; clone copies whatever value the source
     * held at that moment.
     */
    private boolean openAttributeCache = true;

    /**
     * A counter that only grows on this instance: each property setter, setMQYCStyleSet, onChange
     * and a differing setMQYCStyleSetCardStatic add one. For example, three setters and one
     * onChange on a fresh set give 4. clone sets the copy's counter back to 0, so a copy may show
     * a lower id than its source.
     */
    private long changeId;

    /**
     * Plain stored value with no default other than 0; nothing in this class reads it besides
     * getId.
     */
    private int id;

    /**
     * Plain stored value, 0 until setVersion; it is not tied to changeId and does not move when
     * properties change.
     */
    private int version;

    /**
     * When non-null it is the source of truth for getStyleCount and getCssText, and checkInit
     * hands the parse work to it; when null, the count falls back to the filled slots and
     * getCssText answers null.
     */
    @Nullable
    private StyleSetContext styleSetContext;

    /**
     * Only held for callers; no method here reads it, and a clone shares the same object.
     */
    @Nullable
    private StyleParseInfo styleParseInfo;

    /** The QYC component attributes, created by the first QYCAttr applied to this set. */
    @Nullable
    public QycStyle mQYCStyleSet;

    /** TRUE when the card asks for static (params_static) rendering, otherwise null. */
    @Nullable
    private Boolean mQYCStyleSetCardStatic;

    /**
     * Each property slot stays null until its setter is called; a null slot means the css class
     * lacks that property. Each slot is one term in parsedCount, so a new slot needs a matching
     * setter that calls onAttributeSet and a new term there, or counts and change ids drift.
     */
    private Align align;
    private BackgroundColor backgroundColor;
    private BackgroundGradientColor backgroundGradient;
    private BackgroundPressedColor backgroundPressedColor;
    private BackgroundPressedRippleColor backgroundPressedRippleColor;
    private BackgroundSelectedColor backgroundSelectedColor;
    private BackgroundShadow backgroundShadow;
    private BaselineShift baselineShift;
    private BorderColor borderColor;
    private BorderEndColor borderEndColor;
    private BorderGradientAngle borderGradientAngle;
    private BorderRadius borderRadius;
    private BorderStartColor borderStartColor;
    private BorderWidth borderWidth;
    private Color color;
    private EndColor endColor;
    private FlexAlignContentStyle flexAlignContent;
    private FlexAlignItemStyle flexAlignItem;
    private FlexAlignSelfStyle flexAlignSelf;
    private FlexAspectRatioStyle flexAspectRatioStyle;
    private FlexBasisStyle flexBasisStyle;
    private FlexDirectionStyle flexDirectionStyle;
    private FlexDisplayStyle flexDisplayStyle;
    private FlexGrowStyle flexGrowStyle;
    private FlexJustifyContentStyle flexJustifyContentStyle;
    private FlexMaxHeight flexMaxHeight;
    private FlexMinHeight flexMinHeight;
    private FlexOrderStyle flexOrderStyle;
    private FlexOverFlowStyle flexOverFlowStyle;
    private FlexPositionBottom flexPositionBottom;
    private FlexPositionLeft flexPositionLeft;
    private FlexPositionRight flexPositionRight;
    private FlexPositionTop flexPositionTop;
    private FlexPositionTypeStyle flexPositionType;
    private FlexShrinkStyle flexShrinkStyle;
    private FlexWrapStyle flexWrapStyle;
    /** A FontColor, typed as its base Color: text renderers fall back from it to color. */
    private Color fontColor;
    private FontFamily fontFamily;
    private FontSize fontSize;
    private FontStyle fontStyle;
    private FontWeight fontWeight;
    private GradientAngle gradientAngle;
    private GradientCenterX gradientCenterX;
    private GradientCenterY gradientCenterY;
    private Height height;
    private ImageScaleType imageScaleType;
    private IncludeFontPadding includeFontPadding;
    private InnerAlign innerAlign;
    private LineBreak lineBreak;
    private Margin margin;
    private MaxWidth maxWidth;
    private MinWidth minWidth;
    private Padding padding;
    private PressAlpha pressAlpha;
    private PressBorderColor pressBorderColor;
    private PressBorderRadius pressBorderRadius;
    private PressBorderWidth pressBorderWidth;
    private PressedColor pressedColor;
    private ScaleLevel scaleLevel;
    private ScaleType scaleType;
    private SelectedColor selectedColor;
    private ShadowPadding shadowPadding;
    private StartColor startColor;
    private TextAlign textAlign;
    private TextDecoration textDecoration;
    private TextGradient textGradient;
    private TextLineSpace textLineSpace;
    private TextLines textLines;
    private TextMaxLines textMaxLines;
    private TextShadow textShadow;
    private TouchPadding touchPadding;
    private VideoScaleType videoScaleType;
    private Width width;

    /**
     * The timestamp is taken here once and is final, so it records when this instance, or for a
     * clone the original, was made.
     */
    public StyleSet(String cssName, @Nullable String themeName, @Nullable CssFontSizeLevelManager.FontSizeLevel fontLevel) {
        this.cssName = cssName;
        this.themeName = themeName;
        // A null level becomes LEVEL_0; a given level, such as LEVEL_0 itself or any other, is
        // kept as passed.
        this.fontLevel = fontLevel != null ? fontLevel : CssFontSizeLevelManager.FontSizeLevel.LEVEL_0;
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Leaves themeName null and fontLevel at LEVEL_0, through the main constructor.
     */
    public StyleSet(String cssName) {
        this(cssName, null, null);
    }

    public String getCssName() {
        // Same field as getName; the two never differ.
        return cssName;
    }

    /** The pool key Theme2.putStyle uses: the css name. */
    public String getName() {
        // Returns cssName, so after clone(newName) the copy is pooled under newName.
        return cssName;
    }

    @Nullable
    public String getThemeName() {
        return themeName;
    }

    public CssFontSizeLevelManager.FontSizeLevel getFontLevel() {
        // Never null, see the constructor.
        return fontLevel;
    }

    public long getTimeStamp() {
        // Milliseconds from System.currentTimeMillis at construction; clone keeps the source value
        // because the field is final and copied.
        return timeStamp;
    }

    public boolean isFixedTheme() {
        // False unless setFixedTheme(true) was called on this instance or on the set it was cloned
        // from.
        return fixedTheme;
    }

    public void setFixedTheme(boolean fixedTheme) {
        // Does not bump changeId, unlike the property setters.
        this.fixedTheme = fixedTheme;
    }

    public boolean isOpenAttributeCache() {
        // True by default.
        return openAttributeCache;
    }

    public void setOpenAttributeCache(boolean openAttributeCache) {
        // Does not bump changeId.
        this.openAttributeCache = openAttributeCache;
    }

    public long getChangeId() {
        // Read it, keep it, and compare later: a different value means a setter, onChange or a
        // card-static change ran in between.
        return changeId;
    }

    public int getId() {
        // Zero until setId is called.
        return id;
    }

    public void setId(int id) {
        // Does not bump changeId.
        this.id = id;
    }

    public int getVersion() {
        // Zero until setVersion is called.
        return version;
    }

    public void setVersion(int version) {
        // Does not bump changeId.
        this.version = version;
    }

    @Nullable
    public StyleSetContext getStyleSetContext() {
        // Null when the set was built without a raw map, in which case counts come from the filled
        // slots.
        return styleSetContext;
    }

    public void setStyleSetContext(@Nullable StyleSetContext styleSetContext) {
        // Swapping or clearing the context changes what getStyleCount, isEmpty and getCssText
        // answer at once, without bumping changeId.
        this.styleSetContext = styleSetContext;
    }

    @Nullable
    public StyleParseInfo getStyleParseInfo() {
        // Null until setStyleParseInfo is called.
        return styleParseInfo;
    }

    public void setStyleParseInfo(@Nullable StyleParseInfo styleParseInfo) {
        // Does not bump changeId.
        this.styleParseInfo = styleParseInfo;
    }

    @Nullable
    public QycStyle getMQYCStyleSet() {
        // The same object as the public field mQYCStyleSet, which callers may also read or write
        // directly; a direct write skips the changeId bump.
        return mQYCStyleSet;
    }

    public void setMQYCStyleSet(@Nullable QycStyle qycStyle) {
        // A non-null value also adds one to parsedCount, since mQYCStyleSet is its last term.
        this.mQYCStyleSet = qycStyle;
        // Bumps changeId even when the same object or null is passed again.
        onAttributeSet();
    }

    @Nullable
    public Boolean getMQYCStyleSetCardStatic() {
        // Not counted by parsedCount, so setting it alone leaves getStyleCount unchanged.
        return mQYCStyleSetCardStatic;
    }

    public void setMQYCStyleSetCardStatic(@Nullable Boolean cardStatic) {
        // Uses != on Boolean objects, so only a different reference counts as a change: null to
        // TRUE bumps changeId once, and passing the same Boolean.TRUE again leaves it as it was.
        if (mQYCStyleSetCardStatic != cardStatic) {
            mQYCStyleSetCardStatic = cardStatic;
            changeId++;
        }
    }

    /**
     * Parses the raw css map once, if the set was built lazily. Later calls do nothing.
     */
    public void checkInit() {
        // The field is read once into a local so the null check and the call act on the same
        // context even if setStyleSetContext runs in between.
        StyleSetContext context = styleSetContext;
        if (context != null) {
            // Whether a second call repeats the parse is up to StyleSetContext; this method adds
            // no guard of its own.
            context.applyStyles();
        }
    }

    /** The number of properties the css class holds: the raw map's size, else the parsed ones. */
    public int getStyleCount() {
        // Same single read of the field as in checkInit.
        StyleSetContext context = styleSetContext;
        if (context != null) {
            // With a context attached its size wins even if slots are filled; for example, a
            // context of size 3 gives 3 whether zero or ten slots are set.
            return context.getSize();
        }
        // Without a context the answer is the number of non-null slots, at most 74 (73 properties
        // plus mQYCStyleSet).
        return parsedCount();
    }

    public boolean isEmpty() {
        // The less-or-equal test treats any non-positive count as empty, not just zero.
        return getStyleCount() <= 0;
    }

    /** The raw css as JSON text, or null when the set was not built from a map. */
    @Nullable
    public String getCssText() {
        StyleSetContext context = styleSetContext;
        // Null here only means no context is attached; what an attached context returns is up to
        // its toJsonString.
        return context != null ? context.toJsonString() : null;
    }

    /** True when any background property (colour, gradient, pressed, selected, shadow) is set. */
    public boolean hasBackground() {
        // Only the six background slots take part; pressedColor, selectedColor, border and
        // gradient slots do not, so a set with only pressedColor answers false.
        return backgroundColor != null
                || backgroundGradient != null
                || backgroundPressedColor != null
                || backgroundPressedRippleColor != null
                || backgroundSelectedColor != null
                || backgroundShadow != null;
    }

    /**
     * A shallow copy under another css name; the copy gets its own change id and keeps sharing
     * the parsed (pooled, immutable) properties.
     */
    public StyleSet clone(String newCssName) {
        try {
            // Object.clone copies every field as is, so the copy shares the property objects, the
            // StyleSetContext, styleParseInfo and mQYCStyleSet with the source, and keeps its
            // timeStamp, themeName and fontLevel.
            StyleSet copy = (StyleSet) super.clone();
            copy.cssName = newCssName;
            // Resetting to zero means the copy's change id is not comparable with ids saved from
            // the source.
            copy.changeId = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            // StyleSet implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    /** A token provider changed: the properties re-resolve themselves, renderers must redraw. */
    @Override
    public void onChange(StyleProvider2 value) {
        // The value argument is ignored; any notification counts as one change.
        changeId++;
    }

    private void onAttributeSet() {
        // Shared by all property setters and setMQYCStyleSet; it does not check whether the stored
        // value actually changed, so setting the same object or null still bumps the id.
        changeId++;
    }

    private int parsedCount() {
        // Adds one per non-null slot over the 73 property fields plus mQYCStyleSet, 74 terms in
        // all; mQYCStyleSetCardStatic is left out. Example: only width and fontSize set gives 2.
        return (align != null ? 1 : 0)
                + (backgroundColor != null ? 1 : 0)
                + (backgroundGradient != null ? 1 : 0)
                + (backgroundPressedColor != null ? 1 : 0)
                + (backgroundPressedRippleColor != null ? 1 : 0)
                + (backgroundSelectedColor != null ? 1 : 0)
                + (backgroundShadow != null ? 1 : 0)
                + (baselineShift != null ? 1 : 0)
                + (borderColor != null ? 1 : 0)
                + (borderEndColor != null ? 1 : 0)
                + (borderGradientAngle != null ? 1 : 0)
                + (borderRadius != null ? 1 : 0)
                + (borderStartColor != null ? 1 : 0)
                + (borderWidth != null ? 1 : 0)
                + (color != null ? 1 : 0)
                + (endColor != null ? 1 : 0)
                + (flexAlignContent != null ? 1 : 0)
                + (flexAlignItem != null ? 1 : 0)
                + (flexAlignSelf != null ? 1 : 0)
                + (flexAspectRatioStyle != null ? 1 : 0)
                + (flexBasisStyle != null ? 1 : 0)
                + (flexDirectionStyle != null ? 1 : 0)
                + (flexDisplayStyle != null ? 1 : 0)
                + (flexGrowStyle != null ? 1 : 0)
                + (flexJustifyContentStyle != null ? 1 : 0)
                + (flexMaxHeight != null ? 1 : 0)
                + (flexMinHeight != null ? 1 : 0)
                + (flexOrderStyle != null ? 1 : 0)
                + (flexOverFlowStyle != null ? 1 : 0)
                + (flexPositionBottom != null ? 1 : 0)
                + (flexPositionLeft != null ? 1 : 0)
                + (flexPositionRight != null ? 1 : 0)
                + (flexPositionTop != null ? 1 : 0)
                + (flexPositionType != null ? 1 : 0)
                + (flexShrinkStyle != null ? 1 : 0)
                + (flexWrapStyle != null ? 1 : 0)
                + (fontColor != null ? 1 : 0)
                + (fontFamily != null ? 1 : 0)
                + (fontSize != null ? 1 : 0)
                + (fontStyle != null ? 1 : 0)
                + (fontWeight != null ? 1 : 0)
                + (gradientAngle != null ? 1 : 0)
                + (gradientCenterX != null ? 1 : 0)
                + (gradientCenterY != null ? 1 : 0)
                + (height != null ? 1 : 0)
                + (imageScaleType != null ? 1 : 0)
                + (includeFontPadding != null ? 1 : 0)
                + (innerAlign != null ? 1 : 0)
                + (lineBreak != null ? 1 : 0)
                + (margin != null ? 1 : 0)
                + (maxWidth != null ? 1 : 0)
                + (minWidth != null ? 1 : 0)
                + (padding != null ? 1 : 0)
                + (pressAlpha != null ? 1 : 0)
                + (pressBorderColor != null ? 1 : 0)
                + (pressBorderRadius != null ? 1 : 0)
                + (pressBorderWidth != null ? 1 : 0)
                + (pressedColor != null ? 1 : 0)
                + (scaleLevel != null ? 1 : 0)
                + (scaleType != null ? 1 : 0)
                + (selectedColor != null ? 1 : 0)
                + (shadowPadding != null ? 1 : 0)
                + (startColor != null ? 1 : 0)
                + (textAlign != null ? 1 : 0)
                + (textDecoration != null ? 1 : 0)
                + (textGradient != null ? 1 : 0)
                + (textLineSpace != null ? 1 : 0)
                + (textLines != null ? 1 : 0)
                + (textMaxLines != null ? 1 : 0)
                + (textShadow != null ? 1 : 0)
                + (touchPadding != null ? 1 : 0)
                + (videoScaleType != null ? 1 : 0)
                + (width != null ? 1 : 0)
                + (mQYCStyleSet != null ? 1 : 0);
    }

    public Align getAlign() {
        // Null when the css class sets no align.
        return align;
    }

    public void setAlign(Align align) {
        // Stores the object as given, null included, then bumps changeId.
        this.align = align;
        onAttributeSet();
    }

    public BackgroundColor getBackgroundColor() {
        // One of the six slots read by hasBackground.
        return backgroundColor;
    }

    public void setBackgroundColor(BackgroundColor backgroundColor) {
        // A non-null value makes hasBackground true; null clears this slot but still bumps
        // changeId.
        this.backgroundColor = backgroundColor;
        onAttributeSet();
    }

    public BackgroundGradientColor getBackgroundGradient() {
        return backgroundGradient;
    }

    public void setBackgroundGradient(BackgroundGradientColor backgroundGradient) {
        // Also read by hasBackground.
        this.backgroundGradient = backgroundGradient;
        onAttributeSet();
    }

    public BackgroundPressedColor getBackgroundPressedColor() {
        return backgroundPressedColor;
    }

    public void setBackgroundPressedColor(BackgroundPressedColor backgroundPressedColor) {
        // Also read by hasBackground.
        this.backgroundPressedColor = backgroundPressedColor;
        onAttributeSet();
    }

    public BackgroundPressedRippleColor getBackgroundPressedRippleColor() {
        return backgroundPressedRippleColor;
    }

    public void setBackgroundPressedRippleColor(BackgroundPressedRippleColor backgroundPressedRippleColor) {
        // Also read by hasBackground.
        this.backgroundPressedRippleColor = backgroundPressedRippleColor;
        onAttributeSet();
    }

    public BackgroundSelectedColor getBackgroundSelectedColor() {
        return backgroundSelectedColor;
    }

    public void setBackgroundSelectedColor(BackgroundSelectedColor backgroundSelectedColor) {
        // Also read by hasBackground, unlike setSelectedColor further down.
        this.backgroundSelectedColor = backgroundSelectedColor;
        onAttributeSet();
    }

    public BackgroundShadow getBackgroundShadow() {
        return backgroundShadow;
    }

    public void setBackgroundShadow(BackgroundShadow backgroundShadow) {
        // The last of the six slots hasBackground reads.
        this.backgroundShadow = backgroundShadow;
        onAttributeSet();
    }

    public BaselineShift getBaselineShift() {
        return baselineShift;
    }

    public void setBaselineShift(BaselineShift baselineShift) {
        this.baselineShift = baselineShift;
        onAttributeSet();
    }

    public BorderColor getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(BorderColor borderColor) {
        this.borderColor = borderColor;
        onAttributeSet();
    }

    public BorderEndColor getBorderEndColor() {
        return borderEndColor;
    }

    public void setBorderEndColor(BorderEndColor borderEndColor) {
        this.borderEndColor = borderEndColor;
        onAttributeSet();
    }

    public BorderGradientAngle getBorderGradientAngle() {
        return borderGradientAngle;
    }

    public void setBorderGradientAngle(BorderGradientAngle borderGradientAngle) {
        this.borderGradientAngle = borderGradientAngle;
        onAttributeSet();
    }

    public BorderRadius getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(BorderRadius borderRadius) {
        this.borderRadius = borderRadius;
        onAttributeSet();
    }

    public BorderStartColor getBorderStartColor() {
        return borderStartColor;
    }

    public void setBorderStartColor(BorderStartColor borderStartColor) {
        this.borderStartColor = borderStartColor;
        onAttributeSet();
    }

    public BorderWidth getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(BorderWidth borderWidth) {
        this.borderWidth = borderWidth;
        onAttributeSet();
    }

    public Color getColor() {
        // Counted separately from fontColor in parsedCount; setting both adds two.
        return color;
    }

    /**
     * Stores into color only; fontColor is not touched.
     */
    public void setColor(Color color) {
        this.color = color;
        onAttributeSet();
    }

    public EndColor getEndColor() {
        return endColor;
    }

    public void setEndColor(EndColor endColor) {
        this.endColor = endColor;
        onAttributeSet();
    }

    public FlexAlignContentStyle getFlexAlignContent() {
        return flexAlignContent;
    }

    public void setFlexAlignContent(FlexAlignContentStyle flexAlignContent) {
        this.flexAlignContent = flexAlignContent;
        onAttributeSet();
    }

    public FlexAlignItemStyle getFlexAlignItem() {
        return flexAlignItem;
    }

    public void setFlexAlignItem(FlexAlignItemStyle flexAlignItem) {
        this.flexAlignItem = flexAlignItem;
        onAttributeSet();
    }

    public FlexAlignSelfStyle getFlexAlignSelf() {
        return flexAlignSelf;
    }

    public void setFlexAlignSelf(FlexAlignSelfStyle flexAlignSelf) {
        this.flexAlignSelf = flexAlignSelf;
        onAttributeSet();
    }

    public FlexAspectRatioStyle getFlexAspectRatioStyle() {
        return flexAspectRatioStyle;
    }

    public void setFlexAspectRatioStyle(FlexAspectRatioStyle flexAspectRatioStyle) {
        this.flexAspectRatioStyle = flexAspectRatioStyle;
        onAttributeSet();
    }

    public FlexBasisStyle getFlexBasisStyle() {
        return flexBasisStyle;
    }

    public void setFlexBasisStyle(FlexBasisStyle flexBasisStyle) {
        this.flexBasisStyle = flexBasisStyle;
        onAttributeSet();
    }

    public FlexDirectionStyle getFlexDirectionStyle() {
        return flexDirectionStyle;
    }

    public void setFlexDirectionStyle(FlexDirectionStyle flexDirectionStyle) {
        this.flexDirectionStyle = flexDirectionStyle;
        onAttributeSet();
    }

    public FlexDisplayStyle getFlexDisplayStyle() {
        return flexDisplayStyle;
    }

    public void setFlexDisplayStyle(FlexDisplayStyle flexDisplayStyle) {
        this.flexDisplayStyle = flexDisplayStyle;
        onAttributeSet();
    }

    public FlexGrowStyle getFlexGrowStyle() {
        return flexGrowStyle;
    }

    public void setFlexGrowStyle(FlexGrowStyle flexGrowStyle) {
        this.flexGrowStyle = flexGrowStyle;
        onAttributeSet();
    }

    public FlexJustifyContentStyle getFlexJustifyContentStyle() {
        return flexJustifyContentStyle;
    }

    public void setFlexJustifyContentStyle(FlexJustifyContentStyle flexJustifyContentStyle) {
        this.flexJustifyContentStyle = flexJustifyContentStyle;
        onAttributeSet();
    }

    public FlexMaxHeight getFlexMaxHeight() {
        return flexMaxHeight;
    }

    public void setFlexMaxHeight(FlexMaxHeight flexMaxHeight) {
        this.flexMaxHeight = flexMaxHeight;
        onAttributeSet();
    }

    public FlexMinHeight getFlexMinHeight() {
        return flexMinHeight;
    }

    public void setFlexMinHeight(FlexMinHeight flexMinHeight) {
        this.flexMinHeight = flexMinHeight;
        onAttributeSet();
    }

    public FlexOrderStyle getFlexOrderStyle() {
        return flexOrderStyle;
    }

    public void setFlexOrderStyle(FlexOrderStyle flexOrderStyle) {
        this.flexOrderStyle = flexOrderStyle;
        onAttributeSet();
    }

    public FlexOverFlowStyle getFlexOverFlowStyle() {
        return flexOverFlowStyle;
    }

    public void setFlexOverFlowStyle(FlexOverFlowStyle flexOverFlowStyle) {
        this.flexOverFlowStyle = flexOverFlowStyle;
        onAttributeSet();
    }

    public FlexPositionBottom getFlexPositionBottom() {
        return flexPositionBottom;
    }

    public void setFlexPositionBottom(FlexPositionBottom flexPositionBottom) {
        this.flexPositionBottom = flexPositionBottom;
        onAttributeSet();
    }

    public FlexPositionLeft getFlexPositionLeft() {
        return flexPositionLeft;
    }

    public void setFlexPositionLeft(FlexPositionLeft flexPositionLeft) {
        this.flexPositionLeft = flexPositionLeft;
        onAttributeSet();
    }

    public FlexPositionRight getFlexPositionRight() {
        return flexPositionRight;
    }

    public void setFlexPositionRight(FlexPositionRight flexPositionRight) {
        this.flexPositionRight = flexPositionRight;
        onAttributeSet();
    }

    public FlexPositionTop getFlexPositionTop() {
        return flexPositionTop;
    }

    public void setFlexPositionTop(FlexPositionTop flexPositionTop) {
        this.flexPositionTop = flexPositionTop;
        onAttributeSet();
    }

    public FlexPositionTypeStyle getFlexPositionType() {
        return flexPositionType;
    }

    public void setFlexPositionType(FlexPositionTypeStyle flexPositionType) {
        this.flexPositionType = flexPositionType;
        onAttributeSet();
    }

    public FlexShrinkStyle getFlexShrinkStyle() {
        return flexShrinkStyle;
    }

    public void setFlexShrinkStyle(FlexShrinkStyle flexShrinkStyle) {
        this.flexShrinkStyle = flexShrinkStyle;
        onAttributeSet();
    }

    public FlexWrapStyle getFlexWrapStyle() {
        return flexWrapStyle;
    }

    public void setFlexWrapStyle(FlexWrapStyle flexWrapStyle) {
        this.flexWrapStyle = flexWrapStyle;
        onAttributeSet();
    }

    public Color getFontColor() {
        // Typed as the base Color, so whatever Color subclass the parser built is returned as that
        // type.
        return fontColor;
    }

    /**
     * Accepts any Color, and fills the fontColor slot rather than color, so getColor is
     * unaffected.
     */
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
        onAttributeSet();
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(FontFamily fontFamily) {
        this.fontFamily = fontFamily;
        onAttributeSet();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        onAttributeSet();
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        onAttributeSet();
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(FontWeight fontWeight) {
        this.fontWeight = fontWeight;
        onAttributeSet();
    }

    public GradientAngle getGradientAngle() {
        return gradientAngle;
    }

    public void setGradientAngle(GradientAngle gradientAngle) {
        this.gradientAngle = gradientAngle;
        onAttributeSet();
    }

    public GradientCenterX getGradientCenterX() {
        return gradientCenterX;
    }

    public void setGradientCenterX(GradientCenterX gradientCenterX) {
        this.gradientCenterX = gradientCenterX;
        onAttributeSet();
    }

    public GradientCenterY getGradientCenterY() {
        return gradientCenterY;
    }

    public void setGradientCenterY(GradientCenterY gradientCenterY) {
        this.gradientCenterY = gradientCenterY;
        onAttributeSet();
    }

    public Height getHeight() {
        return height;
    }

    public void setHeight(Height height) {
        this.height = height;
        onAttributeSet();
    }

    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(ImageScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
        onAttributeSet();
    }

    public IncludeFontPadding getIncludeFontPadding() {
        return includeFontPadding;
    }

    public void setIncludeFontPadding(IncludeFontPadding includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        onAttributeSet();
    }

    public InnerAlign getInnerAlign() {
        return innerAlign;
    }

    public void setInnerAlign(InnerAlign innerAlign) {
        this.innerAlign = innerAlign;
        onAttributeSet();
    }

    public LineBreak getLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(LineBreak lineBreak) {
        this.lineBreak = lineBreak;
        onAttributeSet();
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
        onAttributeSet();
    }

    public MaxWidth getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(MaxWidth maxWidth) {
        this.maxWidth = maxWidth;
        onAttributeSet();
    }

    public MinWidth getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(MinWidth minWidth) {
        this.minWidth = minWidth;
        onAttributeSet();
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
        onAttributeSet();
    }

    public PressAlpha getPressAlpha() {
        return pressAlpha;
    }

    public void setPressAlpha(PressAlpha pressAlpha) {
        this.pressAlpha = pressAlpha;
        onAttributeSet();
    }

    public PressBorderColor getPressBorderColor() {
        return pressBorderColor;
    }

    public void setPressBorderColor(PressBorderColor pressBorderColor) {
        this.pressBorderColor = pressBorderColor;
        onAttributeSet();
    }

    public PressBorderRadius getPressBorderRadius() {
        return pressBorderRadius;
    }

    public void setPressBorderRadius(PressBorderRadius pressBorderRadius) {
        this.pressBorderRadius = pressBorderRadius;
        onAttributeSet();
    }

    public PressBorderWidth getPressBorderWidth() {
        return pressBorderWidth;
    }

    public void setPressBorderWidth(PressBorderWidth pressBorderWidth) {
        this.pressBorderWidth = pressBorderWidth;
        onAttributeSet();
    }

    public PressedColor getPressedColor() {
        // Not a background slot, so it does not change hasBackground.
        return pressedColor;
    }

    /**
     * Bumps changeId like every other property setter.
     */
    public void setPressedColor(PressedColor pressedColor) {
        this.pressedColor = pressedColor;
        onAttributeSet();
    }

    public ScaleLevel getScaleLevel() {
        return scaleLevel;
    }

    public void setScaleLevel(ScaleLevel scaleLevel) {
        this.scaleLevel = scaleLevel;
        onAttributeSet();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        onAttributeSet();
    }

    public SelectedColor getSelectedColor() {
        // Separate from backgroundSelectedColor and not read by hasBackground.
        return selectedColor;
    }

    /**
     * Stores the object as given and bumps changeId.
     */
    public void setSelectedColor(SelectedColor selectedColor) {
        this.selectedColor = selectedColor;
        onAttributeSet();
    }

    public ShadowPadding getShadowPadding() {
        return shadowPadding;
    }

    public void setShadowPadding(ShadowPadding shadowPadding) {
        this.shadowPadding = shadowPadding;
        onAttributeSet();
    }

    public StartColor getStartColor() {
        return startColor;
    }

    public void setStartColor(StartColor startColor) {
        this.startColor = startColor;
        onAttributeSet();
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
        onAttributeSet();
    }

    public TextDecoration getTextDecoration() {
        return textDecoration;
    }

    public void setTextDecoration(TextDecoration textDecoration) {
        this.textDecoration = textDecoration;
        onAttributeSet();
    }

    public TextGradient getTextGradient() {
        return textGradient;
    }

    public void setTextGradient(TextGradient textGradient) {
        this.textGradient = textGradient;
        onAttributeSet();
    }

    public TextLineSpace getTextLineSpace() {
        return textLineSpace;
    }

    public void setTextLineSpace(TextLineSpace textLineSpace) {
        this.textLineSpace = textLineSpace;
        onAttributeSet();
    }

    public TextLines getTextLines() {
        return textLines;
    }

    public void setTextLines(TextLines textLines) {
        this.textLines = textLines;
        onAttributeSet();
    }

    public TextMaxLines getTextMaxLines() {
        return textMaxLines;
    }

    public void setTextMaxLines(TextMaxLines textMaxLines) {
        this.textMaxLines = textMaxLines;
        onAttributeSet();
    }

    public TextShadow getTextShadow() {
        return textShadow;
    }

    public void setTextShadow(TextShadow textShadow) {
        this.textShadow = textShadow;
        onAttributeSet();
    }

    public TouchPadding getTouchPadding() {
        return touchPadding;
    }

    public void setTouchPadding(TouchPadding touchPadding) {
        this.touchPadding = touchPadding;
        onAttributeSet();
    }

    public VideoScaleType getVideoScaleType() {
        // Null when the css class names no video scale type.
        return videoScaleType;
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        this.videoScaleType = videoScaleType;
        onAttributeSet();
    }

    public Width getWidth() {
        // Null when the css class sets no width.
        return width;
    }

    public void setWidth(Width width) {
        // Stores the object as given, null included.
        this.width = width;
        // Like every property setter, bumps changeId after the store, so a reader seeing the new
        // id also sees the new value on the same thread.
        onAttributeSet();
    }

    @NonNull
    @Override
    public String toString() {
        // Calls getStyleCount, so with a context attached the printed count is the context's size
        // rather than the filled slots.
        return "StyleSet{cssName=" + cssName + ", theme=" + themeName + ", fontLevel=" + fontLevel
                + ", count=" + getStyleCount() + ", changeId=" + changeId + "}";
    }
}
