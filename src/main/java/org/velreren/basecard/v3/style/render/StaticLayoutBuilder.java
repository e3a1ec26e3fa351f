/*
 * Turns the text-related properties of a StyleSet into TextLayoutParams by driving a
 * TextLayoutParams.Builder. build seeds width and max width from the float width, lets a shared
 * instance apply each property through small render helpers in a fixed order, and finally lets a
 * positive or WRAP_CONTENT view width override the width. Absent properties generally leave the
 * builder untouched, except font weight and style, which are always passed using Integer.MIN_VALUE
 * for "absent". The font color falls back to the generic color, and pressed or selected colors
 * turn it into a ColorStateList.
 */
package org.velreren.basecard.v3.style.render;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.Align;
import com.velreren.qyui.style.css.Color;
import com.velreren.qyui.style.css.FontFamily;
import com.velreren.qyui.style.css.FontSize;
import com.velreren.qyui.style.css.FontStyle;
import com.velreren.qyui.style.css.FontWeight;
import com.velreren.qyui.style.css.IncludeFontPadding;
import com.velreren.qyui.style.css.InnerAlign;
import com.velreren.qyui.style.css.MaxWidth;
import com.velreren.qyui.style.css.MinWidth;
import com.velreren.qyui.style.css.PressedColor;
import com.velreren.qyui.style.css.SelectedColor;
import com.velreren.qyui.style.css.TextDecoration;
import com.velreren.qyui.style.css.TextLineSpace;
import com.velreren.qyui.style.css.TextLines;
import com.velreren.qyui.style.css.TextMaxLines;
import com.velreren.qyui.style.css.TextShadow;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.Aligning;
import com.velreren.qyui.style.unit.Decoration;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.view.TextLayoutParams;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.TypefaceCache;

/**
 * Build StaticLayout by StyleSet
 *
 */
public class StaticLayoutBuilder {
    private static final String TAG = "TextViewRender";
    /**
     * Holds no fields of its own; all per-call state lives in the builder passed in, so one
     * instance serves every build call.
     */
    private static  StaticLayoutBuilder sStaticLayoutBuilder = new StaticLayoutBuilder();

    /**
     * Returns null when the style set or the content is null. The width is truncated, so 120.7f
     * becomes 120.
     */
    public static TextLayoutParams build(Context context, StyleSet styleSet, CharSequence content, float width, int viewWidth){
        if(styleSet != null && content != null){
            TextLayoutParams.Builder builder = new TextLayoutParams.Builder(context, content);
            // The max width seeded here can later be replaced by a MaxWidth property of EXACT or
            // EM unit in onRenderTextStyleSet.
            builder = builder.setWidth((int)width).setMaxWidth((int)width);
            sStaticLayoutBuilder.onRenderTextStyleSet(builder, styleSet);
            // Applied after the style so the view width wins. WRAP_CONTENT is -2, so viewWidth -2
            // or 300 replaces the width, while 0 or MATCH_PARENT (-1) keeps the truncated float
            // width.
            if(viewWidth == ViewGroup.LayoutParams.WRAP_CONTENT || viewWidth > 0){
                builder.setWidth(viewWidth);
            }
            return builder.build();
        }
        return null;
    }


    /**
     * A missing pressed or selected color borrows the other one, so color plus pressed gives the
     * pressed value for both states. Without a normal color the result is null even if other
     * states exist.
     */
    private static ColorStateList createColorStateList(Color color, Color pressColor, Color selectedColor){
        if(color == null && pressColor == null && selectedColor == null){
            return null;
        }
        if(color != null && pressColor != null && selectedColor != null){
            return DrawableUtils.createColorStateList(color.getAttribute(),
                    pressColor.getAttribute(), selectedColor.getAttribute());
        }
        if(color != null && pressColor != null){
            return DrawableUtils.createColorStateList(color.getAttribute(),
                    pressColor.getAttribute(), pressColor.getAttribute());
        }
        if(color != null && selectedColor != null){
            return DrawableUtils.createColorStateList(color.getAttribute(),
                    selectedColor.getAttribute(), selectedColor.getAttribute());
        }
        if(color != null){
            return ColorStateList.valueOf(color.getAttribute());
        }
        return null;
    }

    /**
     * A failing getter rethrows in debug builds; otherwise the error is logged and no shadow is
     * set.
     */
    private void onRenderTextShadow(TextLayoutParams.Builder builder,  TextShadow shadow) {
        if(shadow != null) {
            try {
                float r = shadow.getShadowLayerRadius();
                float dx = shadow.getShadowLayerDx();
                float dy = shadow.getShadowLayerDy();
                int color = shadow.getShadowLayerColor();
                builder.setShadowLayer(r, dx, dy, color);
            } catch (Exception e) {
                if(CardContext.isDebug()) {
                    throw e;
                }else {
                    CardLogger.logError(TAG, e);
                }
            }
        }
    }


    private void onRenderTextStyleSet(TextLayoutParams.Builder builder, StyleSet styleSet){
        FontSize size = styleSet.getFontSize();
        FontFamily fontFamily = styleSet.getFontFamily();
        TextMaxLines maxLines = styleSet.getTextMaxLines();
        TextLines lines = styleSet.getTextLines();
        TextLineSpace lineSpace = styleSet.getTextLineSpace();
        Align align = styleSet.getTextAlign();
        InnerAlign innerAlign = styleSet.getInnerAlign();
        FontWeight weight = styleSet.getFontWeight();
        FontStyle fontStyle = styleSet.getFontStyle();
        TextDecoration decoration = styleSet.getTextDecoration();
        IncludeFontPadding includeFontPadding = styleSet.getIncludeFontPadding();
        MinWidth minWidth = styleSet.getMinWidth();
        MaxWidth maxWidth = styleSet.getMaxWidth();
        TextShadow textShadow = styleSet.getTextShadow();
        renderFontSize(builder, size);
        renderFontStyle(builder, weight, fontStyle);
        renderFontFamily(builder, fontFamily);
        renderTextMaxLine(builder, maxLines);
        renderTextLines(builder, lines);
        renderLineSpace(builder, lineSpace);
        // An explicit text-align takes precedence; the inner alignment is only a fallback.
        if(align == null){
            align = innerAlign;
        }
        renderTextAlign(builder, align);
        renderColor(builder, styleSet);
        renderDecoration(builder, decoration);
        setIncludeFontPadding(builder, includeFontPadding);
        onRenderMaxWidth(builder, maxWidth);
        onRenderMinWidth(builder, minWidth);
        onRenderTextShadow(builder, textShadow);
    }

    /**
     * The font color is preferred over the generic color. Pressed and selected colors are ignored
     * when both are absent.
     */
    private void renderColor(TextLayoutParams.Builder builder, StyleSet styleSet) {
        PressedColor pressedColor = styleSet.getPressedColor();
        SelectedColor selectedColor = styleSet.getSelectedColor();
        Color color = styleSet.getFontColor();
        if (color == null) {
            color = styleSet.getColor();
        }
        if (color != null) {
            renderMetaColor(builder, color, pressedColor, selectedColor);
        }
    }

    /**
     * UNDERLINE and THROUGHLINE each set only their own flag and leave the other as the builder
     * had it; only NONE clears both.
     */
    private void renderDecoration(TextLayoutParams.Builder builder, TextDecoration decoration) {
        if (builder == null) {
            return;
        }
        if(decoration == null){
            return;
        }
        Decoration d = decoration.getAttribute();
        if (d == Decoration.UNDERLINE){
            builder.setUnderline(true);
        }else if(d == Decoration.THROUGHLINE){
            builder.setStrikeThrough(true);
        }else if(d == Decoration.NONE){
            builder.setUnderline(false);
            builder.setStrikeThrough(false);
        }
    }



    private void renderFontColor(TextLayoutParams.Builder builder, Color color) {
        builder.setTextColor(color.getAttribute());
    }

    private void renderFontFamily(TextLayoutParams.Builder builder, FontFamily fontFamily) {
        if(fontFamily != null){
            String typeface = fontFamily.getAttribute();
            if(StringUtils.isNotEmpty(typeface)){
                // The typeface is loaded with the global CardContext context rather than the
                // context given to build; a null result keeps the builder's default.
                Typeface result = TypefaceCache.loadTypeface(CardContext.getContext(), typeface);
                if(result != null){
                    builder.setTypeface(result);
                }
            }
        }
    }

    private void renderFontSize(TextLayoutParams.Builder builder, FontSize size) {
        if(size != null){
            // The size is truncated, so 14.6 becomes 14.
            int fontSize = (int) size.getAttribute().getSize();
            builder.setTextSize(fontSize);
        }
    }

    /**
     * Integer.MIN_VALUE marks an absent property. Both setters are called unconditionally, so the
     * builder receives that sentinel instead of being skipped.
     */
    private void renderFontStyle(TextLayoutParams.Builder builder, FontWeight loveweight, FontStyle fontStyle) {
        int weight = Integer.MIN_VALUE;
        if(loveweight != null){
            weight = loveweight.getAttribute();
        }
        int style = Integer.MIN_VALUE;
        if(fontStyle != null){
            style = fontStyle.getAttribute();
        }
        builder.setFontStyle(style);
        builder.setFontWeight(weight);
    }

    private void renderLineSpace(TextLayoutParams.Builder builder, TextLineSpace lineSpace) {
        if(lineSpace != null){
            Sizing sizing = lineSpace.getAttribute();
            if(sizing != null){
                // The size is extra spacing added to each line, and the multiplier of 1.0 leaves
                // the font's own line height unscaled.
                builder.setLineSpacing(sizing.getSize(),1.0f);
            }
        }
    }

    private void renderMetaColor(TextLayoutParams.Builder builder, Color normalColor, Color pushColor, Color selectedColor){
        // A state list is built only when a pressed or selected color exists; otherwise a single
        // plain color is set.
        if(pushColor != null || selectedColor != null){
            ColorStateList colorStateList = createColorStateList(normalColor, pushColor, selectedColor);
            if(colorStateList != null) {
                builder.setTextColor(colorStateList);
            }
        }else{
            renderFontColor(builder, normalColor);
        }
    }

    private void renderTextAlign(TextLayoutParams.Builder builder, Align align) {
        onRenderViewInnerAlign(builder, align);
    }

    private void renderTextLines(TextLayoutParams.Builder builder, TextLines lines) {
        if(lines != null){
            int tlines = lines.getAttribute();
            // Zero or negative counts are ignored.
            if(tlines > 0){
                builder.setLines(tlines);
            }
        }
    }

    private void renderTextMaxLine(TextLayoutParams.Builder builder, TextMaxLines maxLines) {
        if(maxLines != null){
            int max = maxLines.getAttribute();
            if(max > 0) {
                // Any positive limit ellipsizes at the end. A limit of 1 also pins a single line,
                // while larger limits clear the fixed line count with setLines(0) so text can wrap
                // up to the maximum.
                builder.setEllipsize(TextUtils.TruncateAt.END);
                if(max == 1) {
                    builder.setMaxLines(max);
                    builder.setLines(1);
                }else {
                    builder.setLines(0);
                    builder.setMaxLines(max);
                }
            }
        }
    }

    private void renderWidth(TextLayoutParams.Builder builder, Width width, boolean offset) {
        int textWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Falls back to WRAP_CONTENT when the offset flag is set, no width is given, or the width
        // unit is AUTO; other widths leave the builder's width alone.
        if (offset || width == null || width.getAttribute().getUnit() == Sizing.SizeUnit.AUTO) {
            builder.setWidth(textWidth);
        }
    }

    private void setIncludeFontPadding(TextLayoutParams.Builder builder, IncludeFontPadding includeFontPadding) {
        if(includeFontPadding != null) {
            // Positive values enable font padding, and zero or negative ones disable it.
            builder.setIncludeFontPadding(includeFontPadding.getAttribute() > 0);
        }
    }

    /**
     * EM units set a maximum in ems and EXACT units a truncated size. Other units leave the max
     * width from build in place.
     */
    protected void onRenderMaxWidth(TextLayoutParams.Builder builder, MaxWidth maxWidth) {
        if(maxWidth != null){
            Sizing sizing = maxWidth.getAttribute();
            Sizing.SizeUnit unit = sizing.getUnit();
            if (Sizing.SizeUnit.EM.equals(unit)) {
                builder.setMaxEms((int) sizing.getSize());
            } else if (Sizing.SizeUnit.EXACT.equals(unit)) {
                builder.setMaxWidth((int) sizing.getSize());
            }
        }
    }

    /**
     * Mirrors the max-width handling: EM sets min ems, EXACT a truncated min width, and other
     * units do nothing.
     */
    protected void onRenderMinWidth(TextLayoutParams.Builder builder, MinWidth minWidth) {
        if (minWidth != null) {
            Sizing sizing = minWidth.getAttribute();
            Sizing.SizeUnit unit = sizing.getUnit();
            if (Sizing.SizeUnit.EM.equals(unit)) {
                builder.setMinEms((int) sizing.getSize());
            } else if (Sizing.SizeUnit.EXACT.equals(unit)) {
                builder.setMinWidth((int) sizing.getSize());
            }
        }
    }

    /**
     * LEFT and RIGHT add vertical centering, while TOP and BOTTOM set only the vertical edge. Any
     * other value keeps the -1 sentinel, and the builder's gravity is left unchanged.
     */
    protected void onRenderViewInnerAlign(TextLayoutParams.Builder builder, Align innerAlign){
        if(innerAlign != null){
            Aligning traget = innerAlign.getAttribute();
            int align = -1;
            if(traget == Aligning.CENTER){
                align = Gravity.CENTER;
            } else if(traget == Aligning.LEFT){
                align = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }else if( traget == Aligning.RIGHT){
                align = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }else if( traget == Aligning.TOP){
                align = Gravity.TOP;
            }else if(traget == Aligning.BOTTOM){
                align = Gravity.BOTTOM;
            }

            if(align != -1){
                builder.setGravity(align);
            }
        }
    }
}
