/*
 * Applies a parsed StyleSet to a TextView. renderView may run the parent render, then
 * applyStyleSet walks the text properties in a fixed order. Most apply methods skip when their
 * property is null or the view already holds the value, but a null line break, gradient or
 * decoration resets the view. Font family runs before weight and style because it may reset the
 * typeface to DEFAULT, which the weight branches test for. Two typefaces cached in the companion
 * are shared by every instance, and with the debug switch on several applied properties are
 * recorded per view.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.config5.AppEnv
import app.theme.Theme2
import cardfont.CardFontFamily
import com.velreren.qyui.style.DebugConfig
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.LineBreak
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.ScaleLevel
import com.velreren.qyui.style.css.ScaleType
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.ParseUtils
import com.velreren.qyui.view.QyUiTextView
import viewtag.ViewTagIds
import player.ui.ExtendedTokenReceiver

class TextViewStyleRender<V : TextView> : ViewStyleSetRender<V>() {
    companion object {
        private const val TAG = "TextViewStyleSetRender"
        
        // Lazy typeface initialization
        private var _regularTypeface: Typeface? = null
        private var _boldTypeface: Typeface? = null
    }
    
    /**
     * Built from Typeface.DEFAULT with Theme2.sharedCount as the weight and italic off, then
     * cached in the companion so every renderer shares it. While sharedCount is 0 or less it stays
     * null, and the check repeats on each read.
     */
    private val regularTypeface: Typeface?
        get() {
            if (_regularTypeface == null) {
                if (Theme2.sharedCount > 0) {
                    _regularTypeface = Typeface.create(Typeface.DEFAULT, Theme2.sharedCount, false)
                }
            }
            return _regularTypeface
        }
    
    /**
     * Same caching as regularTypeface, but created with the italic flag set.
     */
    private val boldTypeface: Typeface?
        get() {
            if (_boldTypeface == null) {
                if (Theme2.sharedCount > 0) {
                    _boldTypeface = Typeface.create(Typeface.DEFAULT, Theme2.sharedCount, true)
                }
            }
            return _boldTypeface
        }
    
    /**
     * Scales the size with scaleByLevel and truncates it to Int. It writes maxEms for EM units or
     * maxWidth in pixels for EXACT units; any other unit leaves the view unchanged.
     */
    private fun applyMaxWidth(view: TextView, maxWidth: MaxWidth?, type: ScaleType?, level: ScaleLevel?) {
        if (maxWidth != null) {
            val attribute = maxWidth.attribute
            val unit: Sizing.SizeUnit = attribute.unit
            val newWidth = scaleByLevel(attribute.size, type, level).toInt()
            if (Sizing.SizeUnit.EM == unit) {
                if (view.maxEms != newWidth) {
                    view.maxEms = newWidth
                }
            } else if (Sizing.SizeUnit.EXACT == unit) {
                if (view.maxWidth != newWidth) {
                    view.maxWidth = newWidth
                }
            }
        }
    }

    private fun applyTextShadow(view: TextView, shadow: TextShadow?) {
        if (shadow == null) {
            return
        }
        try {
            // The shadow layer is re-applied only when the radius, either offset or the color
            // differs from what the view holds.
            if (view.shadowRadius != shadow.shadowLayerRadius
                    || view.shadowDx != shadow.shadowLayerDx
                    || view.shadowDy != shadow.shadowLayerDy
                    || view.shadowColor != shadow.shadowLayerColor) {
                view.setShadowLayer(shadow.shadowLayerRadius, shadow.shadowLayerDx, shadow.shadowLayerDy, shadow.shadowLayerColor)
            }
        } catch (e: Exception) {
            // With the debug switch on, the failure propagates; otherwise it is logged and the
            // shadow stays as it was.
            if (AppEnv.isDebugSwitchOn()) {
                throw e
            } else {
                Logger2.errorIfEnabled(TAG, e)
            }
        }
    }

    private fun applyFontColor(view: TextView, set: StyleSet) {
        val pressColor = set.pressedColor
        val selectedColor = set.selectedColor
        var fontColor = set.fontColor
        // fontColor takes precedence and color is the fallback; with neither set, the text color
        // is left alone.
        if (fontColor == null) {
            fontColor = set.color
        }
        if (fontColor != null) {
            applyColorWithStates(view, fontColor, pressColor, selectedColor)
        }
    }

    private fun applyTextDecoration(view: TextView?, decoration: TextDecoration?) {
        if (view == null) {
            return
        }
        val paint = view.paint
        // A null decoration clears both underline and strike-through.
        if (decoration == null) {
            if (paint == null) {
                return
            }
            if (paint.isUnderlineText) {
                paint.isUnderlineText = false
            }
            if (paint.isStrikeThruText) {
                paint.isStrikeThruText = false
            }
        } else {
            if (paint == null) {
                return
            }
            val attr = decoration.attribute
            // A recognized decoration only switches its own flag on. The other flag keeps its
            // earlier state, and other values change nothing.
            if (attr == Decoration.UNDERLINE) {
                if (!paint.isUnderlineText) {
                    paint.isUnderlineText = true
                }
            } else if (attr == Decoration.THROUGHLINE) {
                if (!paint.isStrikeThruText) {
                    paint.isStrikeThruText = true
                }
            }
        }
    }

    /**
     * Pressed, then selected, then the plain color; a missing state color leaves that state out.
     */
    private fun resolveColor(
        color: com.velreren.qyui.style.css.Color,
        pressColor: com.velreren.qyui.style.css.Color?,
        selectedColor: com.velreren.qyui.style.css.Color?
    ): ColorStateList {
        val states = ArrayList<IntArray>()
        val colors = ArrayList<Int>()
        if (pressColor != null) {
            states.add(intArrayOf(android.R.attr.state_pressed))
            colors.add(pressColor.attribute.toInt())
        }
        if (selectedColor != null) {
            states.add(intArrayOf(android.R.attr.state_selected))
            colors.add(selectedColor.attribute.toInt())
        }
        // The empty state set matches every state, so it must come last, because ColorStateList
        // picks the first matching entry. Example: pressed red and plain black give states
        // [[pressed], []] with colors [red, black].
        states.add(IntArray(0))
        colors.add(color.attribute.toInt())
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    private fun applySolidColor(view: TextView, color: com.velreren.qyui.style.css.Color) {
        val solidColorStateList = ColorStateList.valueOf(color.attribute.toInt())
        // setTextColor runs only when the current list differs from a single-color list of the
        // target.
        if (view.textColors != solidColorStateList) {
            view.setTextColor(color.attribute.toInt())
        }
    }

    private fun applyFontFamily(view: TextView, fontFamily: FontFamily?) {
        // A fontFlag tag whose string is "1" marks a view that keeps its own font. Any other view
        // is first reset to Typeface.DEFAULT, so dropping a family from the style also drops it
        // from the view.
        val target = view.getTag(ViewTagIds.fontFlag)
        val isCustomFont = "1" == target?.toString()
        if (!isCustomFont) {
            view.setTypeface(Typeface.DEFAULT)
        }
        if (fontFamily == null) {
            return
        }
        val fontFamilyName = fontFamily.attribute
        // An empty family name keeps whatever typeface the reset above left.
        if (ParseUtils.isCharSequenceEmpty(fontFamilyName)) {
            return
        }
        var typeface: Typeface? = null
        try {
            typeface = CardFontFamily.loadTypeface(AppEnv.getContext(), fontFamilyName)
        } catch (e: Exception) {
            // DebugConfig.isDebug2 decides whether a load failure is rethrown or only logged; a
            // null typeface leaves the view unchanged.
            if (DebugConfig.isDebug2()) {
                throw e
            } else {
                Logger2.errorIfEnabled(TAG, e)
            }
        }
        if (typeface != null) {
            view.typeface = typeface
        }
    }

    private fun applyFontSize(view: TextView, fontSize: FontSize?) {
        if (fontSize == null) {
            return
        }
        val size = fontSize.attribute.size
        // textSize is in pixels, so the attribute size is compared and set as raw pixels.
        if (view.textSize == size) {
            return
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.attribute.size)
    }

    @SuppressLint("WrongConstant")
    private fun applyFontWeightAndStyle(view: TextView, fontWeight: FontWeight?, fontStyle: FontStyle?) {
        // -1 marks a property that the style set does not provide.
        var w = -1
        var s = -1
        if (fontWeight != null) {
            w = fontWeight.attribute.toInt()
        }
        if (fontStyle != null) {
            s = fontStyle.attribute.toInt()
        }
        if (w == -1 && s == -1) {
            return
        }
        // With weight 1 and style 2, the style becomes BOLD_ITALIC, and a view still on
        // Typeface.DEFAULT gets the cached boldTypeface when one exists. With weight 1 and any
        // other style, a DEFAULT view gets regularTypeface if available; otherwise BOLD is derived
        // from the current typeface. Weights other than 1 and -1 change nothing.
        if (w == 1) {
            // weight 1 is bold, style 2 is italic
            if (s == 2) {
                s = Typeface.BOLD_ITALIC
                if (boldTypeface != null && view.typeface == Typeface.DEFAULT) {
                    view.typeface = boldTypeface
                    return
                }
                // setTypeface(base, style) runs only when the style bits differ, deriving from
                // Typeface.DEFAULT if the view has no typeface.
                if (view.typeface == null || view.typeface.style != s) {
                    val base = if (view.typeface == null) Typeface.DEFAULT else view.typeface
                    view.setTypeface(base, s)
                }
                return
            }
            if (regularTypeface != null && view.typeface == Typeface.DEFAULT) {
                view.typeface = regularTypeface
                return
            }
            s = Typeface.BOLD
            if (view.typeface == null || view.typeface.style != s) {
                val base = if (view.typeface == null) Typeface.DEFAULT else view.typeface
                view.setTypeface(base, s)
            }
        } else if (w == -1) {
            if (s == -1) {
                return
            }
            if (view.typeface == null || view.typeface.style != s) {
                val base = if (view.typeface == null) Typeface.DEFAULT else view.typeface
                view.setTypeface(base, s)
            }
        }
    }

    // 处理换行
    private fun applyLineBreak(view: V, lb: LineBreak?) {
        // endTruncateVisible is reset on every call and only turned back on for line-break values
        // 0 and 1.
        val isQyUi = view is QyUiTextView
        if (isQyUi) {
            (view as QyUiTextView).endTruncateVisible = false
        }

        // END is the result when lb is null or its value is not handled below, such as 4.
        var ellipsize: TextUtils.TruncateAt? = TextUtils.TruncateAt.END
        if (lb != null) {
            val lineBreaker = lb.attribute
            // Values 0 and 1 return before the final assignment, so a plain TextView keeps its
            // current ellipsize.
            if (lineBreaker == 0 || lineBreaker == 1) {
                if (isQyUi) {
                    val qyuiTextView = view as QyUiTextView
                    qyuiTextView.ellipsize = TextUtils.TruncateAt.END
                    qyuiTextView.endTruncateVisible = true
                }
                return
            } else if (lineBreaker == 2) {
                // 2 disables ellipsizing, while 3 and 5 truncate at the start and the middle.
                ellipsize = null
            } else if (lineBreaker == 3) {
                ellipsize = TextUtils.TruncateAt.START
            } else if (lineBreaker == 5) {
                ellipsize = TextUtils.TruncateAt.MIDDLE
            }
        }
        view.ellipsize = ellipsize
    }

    private fun applyLineSpace(view: TextView, textLineSpace: TextLineSpace?) {
        if (textLineSpace == null) {
            return
        }
        val attribute = textLineSpace.attribute
        // A null size counts as 0 extra spacing.
        val space: Float = if (attribute != null) {
            attribute.size
        } else {
            0F
        }

        if (view.lineSpacingExtra == space) {
            return
        }
        // The size is extra spacing in pixels, and the multiplier stays 1.0.
        view.setLineSpacing(space, 1.0f)
    }

    private fun applyColorWithStates(view: TextView, color: com.velreren.qyui.style.css.Color, pressColor: com.velreren.qyui.style.css.Color?, selectedColor: com.velreren.qyui.style.css.Color?) {
        // Without pressed or selected colors, a plain color is applied instead of building a state
        // list.
        if (pressColor == null && selectedColor == null) {
            applySolidColor(view, color)
            return
        }
        val stateList = resolveColor(color, pressColor, selectedColor)
        view.setTextColor(stateList)
    }

    private fun applyAlign2(view: V, textAlign: Align?) {
        onAlignChanged(view, textAlign)
    }

    private fun applyTextGradient(view: V, gradient: TextGradient?) {
        if (gradient == null) {
            // Clearing is posted too, so it runs after any gradient update already queued on the
            // view's message queue.
            view.post {
                view.paint.shader = null
                view.invalidate()
            }
            return
        }

        // Posted so the work runs on a later turn of the UI thread, using the text and paint the
        // view holds then.
        view.post {
            if (gradient != null) {
                // Measuring with UNSPECIFIED specs gives the unconstrained text width. The height
                // is one line from ascent to descent, not the whole view.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val width = view.measuredWidth
                val fontMetrics = view.paint.fontMetricsInt
                val height = fontMetrics.descent - fontMetrics.ascent
                var startX = 0
                var startY = 0
                var endX = 0
                var endY = 0
                // gradient direction by angle in degrees
                when (gradient.angle) {
                    // Each angle picks start and end corners of that box. Example: with width 200,
                    // height 40 and angle 90, the gradient runs from (0,40) to (0,0), bottom to
                    // top. Angle 0, or any unlisted angle, runs left to right from (0,0) to
                    // (200,0).
                    45 -> {
                        startY = height
                        endX = width
                    }
                    90 -> {
                        startY = height
                    }
                    135 -> {
                        startX = width
                        startY = height
                    }
                    180 -> {
                        startX = width
                    }
                    225 -> {
                        startX = width
                        endY = height
                    }
                    270 -> {
                        endY = height
                    }
                    315 -> {
                        endX = width
                        endY = height
                    }
                    else -> {
                        endX = width
                    }
                }
                // With null positions the two colors are spaced evenly. CLAMP extends the end
                // colors past the line, so text wider than the measured width keeps the end color.
                val shader = LinearGradient(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(),
                        intArrayOf(gradient.getStartColor(), gradient.getEndColor()), null, Shader.TileMode.CLAMP)
                view.paint.shader = shader
                view.invalidate()
            }
            if (gradient == null) {
                view.paint.shader = null
            }
        }
    }

    private fun applyTextLines(view: TextView, textLines: TextLines?) {
        if (textLines == null) {
            return
        }
        val lines = textLines.attribute.toInt()
        // Skips when lines already equals maxLines or minLines, or is not positive; setLines then
        // fixes both bounds to that value.
        if (view.maxLines == lines || view.minLines == lines || lines <= 0) {
            return
        }
        view.setLines(lines)
    }

    private fun applyTextMaxLines(view: TextView, textMaxLines: TextMaxLines?) {
        if (textMaxLines == null) {
            return
        }
        // A null attribute counts as 0, which below means no limit.
        var lines = textMaxLines.attribute ?: 0
        if (view.maxLines == lines) {
            return
        }
        // Example: 3 gives END ellipsizing, multi-line mode and maxLines 3; 1 sets maxLines and
        // then setSingleLine; 0 or less becomes Int.MAX_VALUE.
        if (lines > 0) {
            view.ellipsize = TextUtils.TruncateAt.END
            if (lines == 1) {
                view.setMaxLines(lines)
                view.setSingleLine()
                return
            } else {
                view.setSingleLine(false)
            }
        } else {
            lines = Int.MAX_VALUE
        }
        view.setMaxLines(lines)
    }

    private fun applyIncludeFontPadding(view: TextView, includeFontPadding: IncludeFontPadding?) {
        if (includeFontPadding == null) {
            return
        }
        // Any value above 0 enables font padding.
        view.includeFontPadding = includeFontPadding.attribute.toInt() > 0
    }

    /**
     * Mirrors applyMaxWidth, writing minEms for EM units and minWidth for EXACT units.
     */
    override fun applyMinWidth(view: V, minWidth: MinWidth?, type: ScaleType?, level: ScaleLevel?) {
        if (minWidth != null) {
            val attribute = minWidth.attribute
            val unit: Sizing.SizeUnit = attribute.unit
            val newWidth = scaleByLevel(attribute.size, type, level).toInt()
            if (Sizing.SizeUnit.EM == unit) {
                if (view.minEms != newWidth) {
                    view.minEms = newWidth
                }
            } else if (Sizing.SizeUnit.EXACT == unit) {
                if (view.minWidth != newWidth) {
                    view.minWidth = newWidth
                }
            }
        }
    }

    // toggle when super.renderView is not necessary
    var skipSuperRender: Boolean = false

    /**
     * The parent render runs first unless skipSuperRender is set; the text properties are applied
     * afterward either way.
     */
    override fun renderView(v: V, params: RenderParams) {
        if (!skipSuperRender) {
            super.renderView(v, params)
        }
        applyStyleSet(v, params.styleSet)
    }

    protected fun applyStyleSet(view: V, styleSet: StyleSet) {
        val fontSize = styleSet.fontSize
        val fontFamily = styleSet.fontFamily
        val maxLines = styleSet.textMaxLines
        val lines = styleSet.textLines
        val lineSpace = styleSet.textLineSpace
        val textAlign = styleSet.textAlign
        val align = styleSet.innerAlign
        val weight = styleSet.fontWeight
        val style = styleSet.fontStyle
        val decoration = styleSet.textDecoration
        val includeFontPadding = styleSet.includeFontPadding
        val minWidth = styleSet.minWidth
        val maxWidth = styleSet.maxWidth
        val textShadow = styleSet.textShadow
        val textGradient = styleSet.textGradient
        val lineBreak = styleSet.lineBreak

        val scaleType = styleSet.scaleType
        val scaleLevel = styleSet.scaleLevel
        // Family precedes weight and style because applyFontFamily may reset the typeface to
        // DEFAULT, which applyFontWeightAndStyle tests for. Lines follow max lines, so setLines
        // has the final say over both bounds.
        applyFontSize(view, fontSize)
        applyFontFamily(view, fontFamily)
        applyFontWeightAndStyle(view, weight, style)
        applyTextMaxLines(view, maxLines)
        applyTextLines(view, lines)
        applyLineSpace(view, lineSpace)
        // textAlign wins over innerAlign when both exist.
        val targetAlign = textAlign ?: align
        applyAlign2(view, targetAlign)
        applyFontColor(view, styleSet) // color, pressedColor, selectedColor
        applyTextDecoration(view, decoration)
        applyTextGradient(view, textGradient)
        applyIncludeFontPadding(view, includeFontPadding)
        applyMaxWidth(view, maxWidth, scaleType, scaleLevel)
        applyMinWidth(view, minWidth, scaleType, scaleLevel)
        applyTextShadow(view, textShadow)
        // Runs after applyTextMaxLines, so its ellipsize choice replaces the END set there, except
        // for values 0 and 1.
        applyLineBreak(view, lineBreak)

        // Handle MQYC
        if (view is ExtendedTokenReceiver) {
            // Views implementing ExtendedTokenReceiver also receive the nested mqycStyleSet.
            view.applyStyleSet(styleSet.mqycStyleSet)
        }

        // Each recorded property is stored under the style's cssName, and nothing is recorded when
        // the view has no record.
        if (AppEnv.isDebugSwitchOn()) {
            val record = ViewStyleRecords.getRecord(view)
            record?.putDebugStyle(styleSet.cssName, textShadow)
            record?.putDebugStyle(styleSet.cssName, fontSize)
            record?.putDebugStyle(styleSet.cssName, fontFamily)
            record?.putDebugStyle(styleSet.cssName, lines)
            record?.putDebugStyle(styleSet.cssName, maxLines)
            record?.putDebugStyle(styleSet.cssName, lineSpace)
            record?.putDebugStyle(styleSet.cssName, textAlign)
            record?.putDebugStyle(styleSet.cssName, align)
            record?.putDebugStyle(styleSet.cssName, weight)
            record?.putDebugStyle(styleSet.cssName, style)
            record?.putDebugStyle(styleSet.cssName, decoration)
            record?.putDebugStyle(styleSet.cssName, minWidth)
            record?.putDebugStyle(styleSet.cssName, maxWidth)
        }
    }

    /**
     * Maps Aligning values to gravity, with LEFT and RIGHT also centered vertically; a null or
     * unmapped value keeps the current gravity.
     */
    protected override fun onAlignChanged(view: V, align: com.velreren.qyui.style.css.Align?) {
        if (align == null) {
            return
        }
        val gravity = when (align.attribute) {
            Aligning.CENTER -> Gravity.CENTER
            Aligning.LEFT -> Gravity.CENTER_VERTICAL or Gravity.LEFT 
            Aligning.RIGHT -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
            Aligning.TOP -> Gravity.TOP
            Aligning.BOTTOM -> Gravity.BOTTOM
            else -> return@onAlignChanged
        }
        view.gravity = gravity
    }
}
