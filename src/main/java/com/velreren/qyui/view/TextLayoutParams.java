/*
 * Holds a text together with the paint, padding, width, line and color settings needed to build a
 * StaticLayout. It is itself a CharSequence, so it can be handed to setText as text. The nested
 * Builder collects values with defaults, and build() creates the object and runs createLayout at
 * once, so getLayout is ready. createLayout turns the fields into TextPaint settings, computes the
 * layout and measured widths, and builds the StaticLayout. The plain setters only change fields,
 * so their effect appears after the next createLayout, except the color setters, which write to
 * the paint at once.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import app.config5.AppEnv;
import com.velreren.qyui.screen.ScreenUtils2;

/**
 * TextView文本属性中的一部分，可用于StaticLayout
 */
public class TextLayoutParams implements CharSequence,Cloneable{
    /**
     * The wrapped text that the CharSequence methods forward to. createLayout replaces it with a
     * prefix when maxEms truncates it.
     */
    private CharSequence           text;
    /**
     * The paint created by the Builder and used by every StaticLayout built here. It is shared by
     * reference with the Builder and with all clones.
     */
    private TextPaint              paint;

    private int                    paddingLeft;
    private int                    paddingTop;
    private int                    paddingRight;
    private int                    paddingBottom;
    private int                    maxWidth;
    private int                    minWidth;

    private int                    gravity;
    private int                    height;
    private int                    maxLines;
    private TextUtils.TruncateAt ellipsize;
    private Typeface               typeface;
    private ColorStateList         colorStateList;
    private int[]                  gradientColors;
    private int                    gradientAngle;
    /**
     * The width the view reports, set by createLayout from widthSpec.
     */
    private int                    measuredWidth;
    /**
     * WRAP_CONTENT, MATCH_PARENT or a positive width in pixels. It selects which sizing branch
     * createLayout takes.
     */
    private int                    widthSpec;
    /**
     * textStyle is a Typeface style, and boldFlag only counts when it equals 1. Both start at
     * Integer.MIN_VALUE, meaning unset, and createLayout combines them into one style.
     */
    private int                    textStyle;
    private int                    boldFlag;
    private int                    textSize;
    private int                    maxEms;
    private int                    minEms;
    private int                    textColor;
    /**
     * For strike-through and underline, 1 turns the paint flag on and 0 turns it off.
     * Integer.MIN_VALUE, the Builder default, leaves the paint's flag as it is.
     */
    private int                    strikeThrough;
    private int                    underline;
    /**
     * The color last written to the paint. setColorIfChanged compares against it so that repeated
     * state changes with the same color do not redraw.
     */
    private int                    currentColor;
    private float                  lineSpacingExtra;
    private float                  lineSpacingMultiplier;
    /**
     * The layout from the last createLayout call.
     */
    private StaticLayout           layout;
    /**
     * When positive, the view's height calculation treats it as a minimum line count.
     */
    private int                    lines;
    /**
     * The layout width including horizontal padding, after createLayout's width clamps.
     * getContentWidth subtracts the padding again.
     */
    private int                    totalWidth;
    private int                    breakStrategy;
    private boolean                includePad;
    /**
     * Read by the view's refreshLayout to set or clear TextView's single-line mode.
     */
    private int                    singleLineMode;

    public int getLines() {
        return lines;
    }

    public int getSingleLineMode() {
        return singleLineMode;
    }

    /**
     * 用于构造TextLayoutParams
     */
    public static class Builder {
        private CharSequence           text;
        private Context              context;

        /**
         * Defaults: text is ellipsized at the end, size 14 is passed to the paint as it is, the
         * text is gray, there is no line limit, and gravity is 0, so the view's onDraw takes its
         * top-left branch.
         */
        private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        private int                    gravity       = 0;
        private int                    textSize      = 14;
        private float                  lineSpacingMultiplier = 1.0f;
        private float                  lineSpacingExtra   = 0.0f;
        private int                    textColor     = Color.GRAY;
        private int                    maxLines      = Integer.MAX_VALUE;
        private int                    paddingLeft;
        private int                    paddingTop;
        private int                    paddingRight;
        private int                    paddingBottom;
        /**
         * Width and height default to WRAP_CONTENT with no maximum width. A WRAP_CONTENT height
         * makes the view's onDraw skip vertical centering.
         */
        private int                    widthSpec     = LayoutParams.WRAP_CONTENT;
        private int                    maxWidth      = Integer.MAX_VALUE;
        private int                    height        = LayoutParams.WRAP_CONTENT;
        private int                    minWidth      = 0;
        private int                    underline     = Integer.MIN_VALUE;
        private int                    strikeThrough = Integer.MIN_VALUE;
        private TextPaint              paint;
        private Typeface               typeface      = Typeface.DEFAULT;
        private int                    boldFlag      = Integer.MIN_VALUE; // 是否为粗体
        private int                    textStyle     = Integer.MIN_VALUE;
        private int                    lines         = 0;
        private int                    singleLineMode   = -1; // 0:false,1:true,-1:none
        private ColorStateList         colorStateList;
        /**
         * This array has one entry, so the view's gradient step is skipped unless the field holds
         * two or more colors.
         */
        private int[]                  gradientColors = { 0 };
        private int                    gradientAngle = 0;
        private int minEms;
        private int maxEms;
        private boolean                includePad;
        private int                    breakStrategy;

        /**
         * Creates the anti-aliased TextPaint that the built params keep. Paint-level settings such
         * as setShadowLayer are applied to it immediately.
         */
        public Builder(Context context, CharSequence text){
            this.text = text;
            this.context = context;
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        }

        /**
         * Runs createLayout before returning, so getLayout is non-null and the view's setText can
         * draw without rebuilding.
         */
        public TextLayoutParams build() {
            TextLayoutParams params = new TextLayoutParams(this);
            params.createLayout();
            return params;
        }

        /**
         * 文本超出部分的隐藏处理
         */
        public Builder setEllipsize(TextUtils.TruncateAt ellipsize) {
            this.ellipsize = ellipsize;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setIncludePad2(boolean includepad) {
            includePad = includepad;
            return this;
        }

        /**
         * @param add 额外的行间距高度
         * @param mult 行间距高度的乘数
         */
        public Builder setLineSpacing2(float add, float mult) {
            lineSpacingExtra = add;
            lineSpacingMultiplier = mult;
            return this;
        }

        public Builder setLines(int lines) {
            this.lines = lines;
            return this;
        }

        public Builder setMaxEms(int maxems) {
            maxEms = maxems;
            return this;
        }

        public Builder setMaxLines3(int maxlines) {
            maxLines = maxlines;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMinEms(int minems) {
            minEms = minems;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        /**
         * 轮廓阴影
         * 
         * @param radius
         *            阴影的模糊效果大小
         * @param dx
         *            X轴偏移
         * @param dy
         *            Y轴偏移
         * @param shadowColor
         *            阴影颜色
         */
        public Builder setShadowLayer(float radius, float dx, float dy, int shadowColor) {
            // Written to the paint immediately rather than stored in a field, so every layout
            // built with this paint carries the shadow.
            paint.setShadowLayer(radius, dx, dy, shadowColor);
            return this;
        }

        /**
         * 删除线文字
         */
        public Builder setStrikeThruText(boolean strikeThru) {
            // Only true changes the value. false leaves the unset marker, so the paint's own
            // strike-through setting is kept.
            if (strikeThru) {
                this.strikeThrough = 1;
            }
            return this;
        }

        public Builder setTextColor(int textColor_) {
            this.textColor = textColor_;
            return this;
        }

        public Builder setColorStateList(ColorStateList textColor) {
            this.colorStateList = textColor;
            return this;
        }

        public Builder setTextSize(int textSize_) {
            this.textSize = textSize_;
            return this;
        }

        public Builder setTextStyle(int style) {
           textStyle=style;
            return this;
        }

        /**
         * @param style 为1时使用粗体
         */
        public Builder setBoldFlag(int style) {
            boldFlag = style;
            return this;
        }

        /** Same as {@link #setIncludePad2(boolean)}. */
        public Builder setIncludeFontPadding(boolean includepad) {
            return setIncludePad2(includepad);
        }

        /** Same as {@link #setLineSpacing2(float, float)}. */
        public Builder setLineSpacing(float add, float mult) {
            return setLineSpacing2(add, mult);
        }

        /** Same as {@link #setMaxLines3(int)}. */
        public Builder setMaxLines(int maxlines) {
            return setMaxLines3(maxlines);
        }

        /** Same as {@link #setStrikeThruText(boolean)}. */
        public Builder setStrikeThrough(boolean strikeThru) {
            return setStrikeThruText(strikeThru);
        }

        /** Same as {@link #setUnderLineText(boolean)}. */
        public Builder setUnderline(boolean underline) {
            return setUnderLineText(underline);
        }

        /** Same as {@link #setColorStateList(ColorStateList)}. */
        public Builder setTextColor(ColorStateList textColor) {
            return setColorStateList(textColor);
        }

        /**
         * The css font style (a Typeface style); Integer.MIN_VALUE means unset and changes nothing.
         */
        public Builder setFontStyle(int style) {
            return style == Integer.MIN_VALUE ? this : setTextStyle(style);
        }

        /**
         * The css font weight (1 for bold); Integer.MIN_VALUE means unset and changes nothing.
         */
        public Builder setFontWeight(int weight) {
            return weight == Integer.MIN_VALUE ? this : setBoldFlag(weight);
        }

        public Builder setTypeface(Typeface typeface_) {
            typeface = typeface_;
            return this;
        }

        /**
         * 下划线文字
         */
        public Builder setUnderLineText(boolean underline) {
            // Same rule as setStrikeThruText: false leaves the value unset.
            if (underline) {
                this.underline = 1;
            }
            return this;
        }

        /**
         * Accepts LayoutParams.WRAP_CONTENT, MATCH_PARENT or a positive width in pixels.
         * createLayout handles each differently.
         */
        public Builder setWidth(int widthSpec_) {
            this.widthSpec = widthSpec_;
            return this;
        }

    }

    /**
     * A positive style derives a font of that style from tf, or from the default family when tf is
     * null, and then fakes whatever the font still lacks. If the result reports NORMAL for
     * BOLD_ITALIC (3), need is 3, so fake bold is turned on and the text is skewed by -0.25. A
     * font that is already bold leaves need at 2, so only the skew is added.
     */
    private void applyTypeface(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            paint.setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A zero or negative style clears any fake styling, and sets tf only when the paint is
            // not already using it.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            if (paint.getTypeface() != tf)
                paint.setTypeface(tf);
        }
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * Copies every Builder field. The paint and text are taken by reference, so paint changes made
     * through the Builder after build also reach this object.
     */
    private TextLayoutParams(TextLayoutParams.Builder builder){
        text = builder.text;
        textSize = builder.textSize;
        lineSpacingMultiplier = builder.lineSpacingMultiplier;
        lineSpacingExtra = builder.lineSpacingExtra;
        textColor = builder.textColor;
        maxLines = builder.maxLines;
        paddingLeft = builder.paddingLeft;
        paddingRight = builder.paddingRight;
        paddingTop= builder.paddingTop;
        paddingBottom = builder.paddingBottom;
        widthSpec = builder.widthSpec;
        height = builder.height;
        maxWidth = builder.maxWidth;
        minWidth = builder.minWidth;
        typeface = builder.typeface;
        paint = builder.paint;
        boldFlag = builder.boldFlag;
        textStyle = builder.textStyle;
        underline = builder.underline;
        strikeThrough = builder.strikeThrough;
        gravity = builder.gravity;
        ellipsize = builder.ellipsize;
        includePad = builder.includePad;
        breakStrategy = builder.breakStrategy;
        lines = builder.lines;
        gradientColors = builder.gradientColors;
        gradientAngle = builder.gradientAngle;
        maxEms =builder.maxEms;
        minEms = builder.minEms;
        colorStateList =builder.colorStateList;
        singleLineMode = builder.singleLineMode;
    }

    public void setMaxWidth(int maxpixels) {
        this.maxWidth = maxpixels;
    }

    public void setMinEms(int minems) {
        this.minEms = minems;
    }

    public void setPaddingBottom(int bottom) {
        this.paddingBottom = bottom;
    }

    public void setPaddingLeft(int left) {
        this.paddingLeft = left;
    }

    public void setPaddingRight(int right) {
        this.paddingRight = right;
    }

    public void setPaddingTop(int top) {
        this.paddingTop = top;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setStrikeThruText(boolean strikeThru) {
        strikeThrough = strikeThru ? 1 : 0;
    }

    /**
     * Besides storing the value, this writes it to the paint at once, so a layout already built
     * with this paint draws in the new color without a rebuild.
     */
    public void setTextColor(int color) {
        textColor = color;
        setColorIfChanged(color);
    }


    /**
     * A null list writes color 0 to the paint. Whenever a list is set, createLayout prefers the
     * list's default color over textColor.
     */
    public void setTextColor(ColorStateList colors) {
        colorStateList = colors;
        setColorIfChanged(colorStateList != null ?
                colorStateList.getDefaultColor() : 0);
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTextStyle(int style) {
     this.textStyle = style;
    }

    public void setTypeface(Typeface tp) {
       this.typeface = tp;
    }

    public void setUnderLineText(boolean underline) {
        this.underline = underline ? 1 : 0;
    }

    public void setWidth(int width) {
        this.widthSpec = width;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * 根据当前属性重新生成StaticLayout
     */
    public StaticLayout createLayout() {
            // Density follows the screen on every rebuild, and textSize is used directly as the
            // paint's size.
            paint.density = ScreenUtils2.getScreenDensity();
            paint.setTextSize(textSize);
            // Both style fields unset: only a non-default typeface is applied, as NORMAL. boldFlag
            // 1 with textStyle 2 (ITALIC) gives BOLD_ITALIC, boldFlag 1 alone gives BOLD, and
            // otherwise an explicit textStyle is used. A set boldFlag other than 1 with no
            // textStyle changes nothing, so the shared paint keeps its earlier typeface.
            if (boldFlag == Integer.MIN_VALUE && textStyle == Integer.MIN_VALUE) {
                if (typeface != Typeface.DEFAULT) {
                    applyTypeface(typeface, Typeface.NORMAL);
                }
            } else if (boldFlag == 1 && textStyle == 2) {
                applyTypeface(typeface, Typeface.BOLD_ITALIC);
            } else if (boldFlag == 1) {
                applyTypeface(typeface, Typeface.BOLD);
            } else if (textStyle != Integer.MIN_VALUE) {
                applyTypeface(typeface, textStyle);
            }
            if (underline == 1) {
                paint.setUnderlineText(true);
            }
            else if (underline == 0) {
                paint.setUnderlineText(false);
            }
            // The list's default color wins over textColor. Per-state colors are applied later
            // through setColorIfChanged.
            currentColor = textColor;
            ColorStateList color = getColorStateList();
            if (color != null) {
                currentColor = color.getDefaultColor();
            }
            paint.setColor(currentColor);

            if (strikeThrough == 1) {
                paint.setStrikeThruText(true);
            } else if (strikeThrough == 0) {
                paint.setStrikeThruText(false);
            }

            int hpadding = paddingRight + paddingLeft;
            int width = 0;
            int scale = 1;
            // The ems limits act only when maxEms exceeds minEms, or when only minEms is set. A
            // positive maxEms below the text length cuts the stored text itself to that many
            // chars, so later layouts and charAt see the shorter text.
            if (maxEms > minEms || (maxEms == 0 && minEms > 0)) {

                if (maxEms > 0 && maxEms < text.length()) {
                    text = text.subSequence(0, maxEms);
                }

                // A minEms above the text length scales the measured width by the integer minEms /
                // length. For minEms 6, 2 chars gives 3 and 4 chars gives 1. After the loop, scale
                // holds that single quotient.
                if (minEms > 0 && minEms > text.length() && text.length() > 0) {
                    for (int i = 0; i < minEms - text.length(); i++) {
                        scale = minEms / text.length();
                    }

                }

            }
            // Width is the horizontal padding plus the ceiling of the text's desired width, times
            // scale. Padding of 8 and 8 with a desired width of 100.3 and scale 1 gives 16 + 101 =
            // 117.
            width+=hpadding+(int)Math.ceil(Layout.getDesiredWidth(text, paint))*scale;

            totalWidth = width;
            // WRAP_CONTENT caps the layout width at maxWidth and reports that value, raised to
            // minWidth when minWidth is below maxWidth. A positive spec caps the layout width at
            // the spec and reports the spec itself, so a spec of 80 with a width of 117 gives 80
            // for both. MATCH_PARENT caps at maxWidth and reports maxWidth. Any other negative
            // spec leaves the width uncapped and measuredWidth unchanged.
            if (widthSpec == LayoutParams.WRAP_CONTENT) {
                totalWidth = Math.min(totalWidth, maxWidth);
                measuredWidth = totalWidth;
                if(minWidth<maxWidth)
                {
                    measuredWidth = Math.max(measuredWidth, minWidth);
                }
            } else if (widthSpec > 0) {
                totalWidth = Math.min(totalWidth, widthSpec);
                measuredWidth = widthSpec;
            } else if (widthSpec == LayoutParams.MATCH_PARENT) {
                totalWidth = Math.min(totalWidth, maxWidth);
                measuredWidth = maxWidth;
            }
            // Keeps the StaticLayout width, totalWidth - hpadding, from going negative. With a
            // maxWidth of 10 and padding of 16, totalWidth becomes 16 and the layout width becomes
            // 0.
            if (totalWidth - hpadding <=0) {
                totalWidth = hpadding;

            }

            // Lines are laid out within totalWidth minus the horizontal padding, with normal
            // alignment. Horizontal placement by gravity happens later in the view's onDraw, not
            // inside the layout.
            StaticLayout.Builder builder =  StaticLayout.Builder.obtain(text,0,text.length(),paint,
                    totalWidth-hpadding)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(lineSpacingExtra,lineSpacingMultiplier)
                    .setIncludePad(includePad)
                    .setMaxLines(maxLines)
                    .setBreakStrategy(breakStrategy);
            // Fallback-font line spacing is used only when the app's targetSdkVersion is Android P
            // or newer, read through AppEnv's application context.
            builder.setUseLineSpacingFromFallbacks(AppEnv.getAppContext().getApplicationInfo().targetSdkVersion>=Build.VERSION_CODES.P);
            // With a null mode no ellipsizing is configured. The ellipsized width passed here is
            // totalWidth, which still includes the horizontal padding.
            if(ellipsize!=null){
                builder.setEllipsize(ellipsize);
                builder.setEllipsizedWidth(totalWidth);
            }
            layout = builder.build();
       return layout;
    }

    /**
     * Shallow copy through Object.clone: primitive settings are copied, while text, paint, layout,
     * colorStateList and gradientColors are shared with the original. Because the class implements
     * Cloneable, the catch branch and its null return are not reached.
     */
    @Override
    protected TextLayoutParams clone(){
        try {
            return (TextLayoutParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getGradientAngle(){
        return this.gradientAngle;
    }

    /**
     * The CharSequence methods forward to the wrapped text, so this object can stand in as a
     * TextView's text.
     */
    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    public int[] getGradientColors(){
        return this.gradientColors;
    }
    public int getGravity(){
        return this.gravity;
    }
    public int getHeight(){
        return this.height;
    }
    public int getPaddingBottom(){
        return paddingBottom;
    }
    public int getPaddingLeft(){
        return paddingLeft;
    }
    public int getPaddingRight(){
        return paddingRight;
    }
    public int getPaddingTop(){
        return paddingTop;
    }
    @Override
    public int length() {
        return text.length();
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public ColorStateList getColorStateList(){
        return this.colorStateList;
    }
    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    public TextPaint getPaint() {
        return paint;
    }

    /**
     * Equals the width given to the StaticLayout in the last createLayout: a total of 117 with
     * padding of 8 and 8 gives 101. Padding changed since then is subtracted from the old total.
     */
    public int getContentWidth() {

        return totalWidth-getPaddingLeft()-getPaddingRight();
    }

    public void setBreakStrategy2(int breakStrategy) {
        this.breakStrategy = breakStrategy;
    }

    /**
     * Writes a color to the paint only when it differs from currentColor, and reports whether it
     * did. The view uses the result to decide whether to invalidate.
     */
    public boolean setColorIfChanged(int newColor) {
                    //应用到画笔
                if (newColor != currentColor) {
                    currentColor = newColor;
                    paint.setColor(newColor);
                    return true;
                }

        return false;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    /**
     * Also sets maxLines, so the layout does not exceed the fixed count. A later setMaxLines2 can
     * change that cap while lines stays the same.
     */
    public void setLines(int lines) {
        this.lines = lines;
        this.maxLines = lines;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }
    public void setMaxLines2(int maxLines) {
        this.maxLines = maxLines;
    }
}
