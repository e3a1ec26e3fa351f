/*
 * Text view whose size, color, typeface, alignment, line handling and shadow are all derived from
 * small integer indexes plus a token set, rather than set directly. Construction takes the version
 * from the shared context, reads the indexes from XML attributes, applies the token chosen by
 * themeIndex and then pushes every derived property to the view. Afterwards each setQy setter
 * ignores an unchanged value and recomputes only the properties that depend on the index it
 * changed. applyInfo instead overwrites many indexes at once from string values and reapplies
 * everything. Text color comes from qyColor and size from qyTextSize, both recalculated on every
 * read.
 */
package com.velreren.qyui.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import attribute.ComponentStyle
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.CompactTokens
import com.velreren.qyui.component.token.DefaultTokenTheme
import com.velreren.qyui.component.token.ExpandedTokens
import com.velreren.qyui.component.token.ShadowToken
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.style.unit.Sizing
import player.ui.ExtendedTokenReceiver

/**
 * 文字控件
 */
open class QYControlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    QYCBaseTextView(context, attrs), ExtendedTokenReceiver {

    fun setSpans(builder: SpansBuilder) {
        throw NullPointerException()
    }

    // theme index: 0 default, 1 compact, 2 expanded
    private var themeIndex = 0

    /**
     * Color variant index read by qyColor; applyInfo maps names onto it, e.g. "primary" to 0 and
     * "brand" to 4.
     */
    private var variant = 0
    private var isStatic = false

    /**
     * Changing this flag recomputes the size because mAllowScale3XL is one of qyTextSize's inputs.
     */
    fun setQyAllowScale3XL(allowScale3XL: Boolean){
        if (this.mAllowScale3XL != allowScale3XL) {
            this.mAllowScale3XL = allowScale3XL
            updateTextSize()
        }
    }

    open fun setQyStatic(static:Boolean) {
        if (this.isStatic != static) {
            this.isStatic = static
            // Wrapping the color in a ColorStateList lets it be compared with textColors, so an
            // unchanged color is not set again.
            val c = ColorStateList.valueOf(qyColor)
            if (c != textColors) {
                applyTextColor(qyColor)
            }
        }
    }

    private var fontIndex = 0
    open fun setQyFont(qyFont: Int) {
        if (this.fontIndex != qyFont) {
            // Size depends only on whether the font is medium, so it is recomputed only when that
            // result flips between the old and new index; the typeface is reloaded on every
            // change.
            val isChangedSize = FontSizeHelper.isMediumStyle(this.fontIndex) != FontSizeHelper.isMediumStyle(qyFont)
            this.fontIndex = qyFont
            if (isChangedSize) {
                updateTextSize()
            }
            super.setTypeface(FontSizeHelper.loadTypeface(context, this.fontIndex))
        }
    }

    private var textAlign = 0
    open fun setQyTextAlign(textAlign: Int) {
        if (this.textAlign != textAlign) {
            this.textAlign = textAlign
            // Both alignment and gravity are set: toTextAlignment only distinguishes 0 to 2, so
            // for 3 to 8 alignment inherits and gravity carries the placement, e.g. 3 gives START
            // or CENTER_VERTICAL.
            super.setTextAlignment(toTextAlignment(this.textAlign))
            this.gravity = toGravity(this.textAlign)
        }
    }

    private var lineSpacingIndex = 0
    open fun setQyLineSpacing(lineSpacingIndex: Int) {
        if (this.lineSpacingIndex != lineSpacingIndex) {
            this.lineSpacingIndex = lineSpacingIndex
            // The index becomes extra spacing in pixels, with the multiplier fixed at 1.
            super.setLineSpacing(toLineSpacing(this.lineSpacingIndex), 1.0f)
        }
    }

    private var lineBreakMode = 0
    open fun setQyLineBreakMode(lineBreakMode: Int) {
        if (lineBreakMode != this.lineBreakMode) {
            // The field is assigned before applyLines because applyLines reads this.lineBreakMode
            // when deciding on single-line mode.
            this.lineBreakMode = lineBreakMode
            applyLines(numberOfLines, toTruncateAt(this.lineBreakMode))
        }
    }

    private var shadowStyle = 0
    fun setQyShadow(qyShadow: Boolean) {
        // Only a change of the flag reapplies the shadow; shadowStyle is set only from attributes
        // or applyInfo.
        if (shadow != qyShadow) {
            shadow = qyShadow
            applyShadow()
        }
    }

    /**
     * Null until a token is applied; getToken then falls back to TokenHolder, while qyColor and
     * qyTextSize are handed the null as is.
     */
    private var token : TokenOverrides? = null

    /**
     * Recomputed on every read from variant, static flag, mode and token, so a change to any of
     * those needs a follow-up applyTextColor to reach the view.
     */
    val qyColor: Int get() = FontSizeHelper.resolveTokenValueAlias(variant, isStatic, mode, token)

    private fun getToken(): TokenOverrides{
        return this.token?: TokenHolder
    }

    open fun setQyVariant(variant: Int) {
        if (this.variant != variant) {
            this.variant = variant
            val c = ColorStateList.valueOf(qyColor)
            if (c != textColors) {
                applyTextColor(qyColor)
            }
        }
    }

    private var themeType = -1

    /**
     * Only -1 and 0 are handled, mapping to versions 0 and 2; any other theme value is ignored.
     */
    open fun setQyTheme(theme: Int) {
        when (theme) {
            -1 -> setQyVersion(0)
            0 -> setQyVersion(2)
        }
    }

    /**
     * readAttributes treats this value as "not fixed by themeType" and lets the version attribute
     * replace it.
     */
    private var defaultVersion = 2
    private var version = defaultVersion
    override fun setQyVersion(version: Int) {
        if (this.version != version) {
            this.version = version
            val c = ColorStateList.valueOf(qyColor)
            if (c != textColors) {
                setTextColor(qyColor)
            }
        }
    }

    /**
     * Text style index, 3 by default; applyInfo maps style names onto 0 to 12, e.g. "body2" to 3.
     */
    private var type = 3
    /**
     * Pixel size from FontSizeHelper, using the type, the scale settings, the token and whether
     * the font index is medium.
     */
    private val qyTextSize
        get() = FontSizeHelper.getFontSize(
            type, scale, allowScale, mAllowScale3XL,
            scaleType, token, FontSizeHelper.isMediumStyle(fontIndex)
        )

    open fun setQyType(type: Int) {
        if (this.type != type) {
            this.type = type
            // The size is computed once and passed on, so updateTextSize does not compute it a
            // second time.
            val size = qyTextSize
            if (size != textSize) {
                updateTextSize(size)
            }
        }
    }

    open fun applyTokenByIndex(index: Int) {
        // Index 0 and any unknown index both select TokenHolder.
        val token : DefaultTokenTheme = when(index) {
            0 -> {
                TokenHolder
            }
            1 -> {
                CompactTokens
            }
            2 -> {
                ExpandedTokens
            }
            else -> {
                TokenHolder
            }
        }
        applyToken(token)
    }


    private var numberOfLines = 1
    open fun setQyNumberOfLines(numberOfLines: Int) {
        if (this.numberOfLines != numberOfLines) {
            this.numberOfLines = numberOfLines
            // Lines are reapplied with the current break mode so the ellipsis and single-line
            // state match the new count.
            applyLines(this.numberOfLines, toTruncateAt(this.lineBreakMode))
        }
    }

    open fun setSuffix(view: View?) {}
    /**
     * Clears the shadow layer while shadow is off. A style outside 0..2 uses style 0.
     */
    private fun applyShadow() {
        if (!shadow) {
            super.setShadowLayer(0f, 0f, 0f, 0)
            return
        }
        var shadow: ShadowToken? = null
        when (shadowStyle) {
            0 -> shadow = getToken().shadowStyle0()
            1 -> shadow = getToken().shadowStyle1()
            2 -> shadow = getToken().shadowStyle2()
            else -> shadow = getToken().shadowStyle0()
        }
        super.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
    }

    private fun applyQyColor() {
        applyTextColor(qyColor)
    }

    private fun applyTextColor(tokenColor: Int) {
        super.setTextColor(tokenColor)
    }

    /**
     * Sizes are set in raw pixels; with no argument the size is recalculated from qyTextSize.
     */
    private fun updateTextSize(const: Float? = null) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, const ?: qyTextSize)
    }

    override fun setSizes(value: Int){
        super.setSizes(value)
    }

    /**
     * Size and color both depend on the token, so both are refreshed right after it is stored.
     */
    override fun applyToken(token: TokenOverrides) {
        this.token = token
        updateTextSize()
        applyQyColor()
    }

    override fun resolveDimension(token: UIColor?, index: Int): Int {
        return super.resolveDimension(token, index)
    }

    /**
     * allowScale, mAllowScale3XL, scaleType and scale feed qyTextSize; their setters below
     * recompute the size when the value changes.
     */
    private var allowScale = true
    protected var mAllowScale3XL = false
    private var scaleType = 2
    private var scale = 1
    private var eldersMode = false

    open fun setQyEldersMode(eldersMode:Boolean) {
        if (this.eldersMode != eldersMode) {
            this.eldersMode = eldersMode
            updateTextSize()
        }
    }

    open fun setQyAllowScale(allowScale:Boolean) {
        if (this.allowScale != allowScale) {
            this.allowScale = allowScale
            updateTextSize()
        }
    }

    open fun setQyScale(const:Int) {
        if (this.scale != const) {
            this.scale = const
            updateTextSize()
        }
    }

    fun setQyScaleType(const:Int){
        if(this.scaleType != const){
            this.scaleType = const
            updateTextSize()
        }
    }

    private var shadow = false
    private var mode = 2
    /**
     * Mode is a qyColor input; applyInfo maps "light" to 0 and "dark" to 1, while the default is
     * 2.
     */
    override fun setQyMode(mode:Int) {
        if (this.mode != mode) {
            this.mode = mode
            val c = ColorStateList.valueOf(qyColor)
            if (c!= textColors)
                applyTextColor(qyColor)
        }
    }

    /**
     * Order matters: the context version must be set before readAttributes, which may keep it, and
     * a token must be applied before updateAppearance reads qyColor and qyTextSize.
     */
    init {
        version = QYCContextInit.getInstanceLazy().defThemeVersion
        readAttributes(context, attrs)
        applyToken()
        updateAppearance()
    }

    private fun applyToken() {
        applyTokenByIndex(themeIndex)
    }

    private fun applyLines(numberOfLines: Int, truncateAt: TextUtils.TruncateAt?) {
        this.numberOfLines = numberOfLines
        ellipsize = truncateAt
        // Single-line mode is used only for exactly one line with a break mode other than the clip
        // modes 1 and 2. For example, mode 1 with one line leaves single-line off, maxLines at 1
        // and no ellipsis. This reads the lineBreakMode field, not truncateAt.
        setSingleLine(!(lineBreakMode == 1 || lineBreakMode == 2) && numberOfLines == 1)
        if (maxLines != numberOfLines) {
            maxLines = numberOfLines
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {

        // Without attributes every field keeps its declared default.
        attrs ?: return

        val ta = context.obtainStyledAttributes(attrs, R.styleable.QYControlTextView)
        try {

            themeType = ta.getInt(R.styleable.QYControlTextView_themeType, -1)
            // themeType -1 and 0 both give version 2; any other value keeps the version taken from
            // the shared context.
            version = when (themeType) {
                -1 -> defaultVersion
                0 -> 2
                else -> version
            }

            // The version attribute is read only while the version still equals defaultVersion;
            // for example, themeType 0 yields 2 and the attribute can still replace it.
            if (version == defaultVersion) {
                version = ta.getInt(R.styleable.QYControlTextView_version, defaultVersion)
            }

            type = ta.getInt(R.styleable.QYControlTextView_type, 3)
            themeIndex = ta.getInt(R.styleable.QYControlTextView_themeIndex, 0)
            variant = ta.getInt(R.styleable.QYControlTextView_variant, 0)
            mode = ta.getInt(R.styleable.QYControlTextView_mode, 2)
            allowScale = ta.getBoolean(R.styleable.QYControlTextView_allowScale, allowScale)
            mAllowScale3XL = ta.getBoolean(R.styleable.QYControlTextView_allowScale3XL, mAllowScale3XL)
            eldersMode = ta.getBoolean(R.styleable.QYControlTextView_eldersMode, eldersMode)
            isStatic =  ta.getBoolean(R.styleable.QYControlTextView_qyStatic, isStatic)
            // If reading scale throws, the failure is swallowed and scale stays at its current
            // value.
            runCatching {
                scale = ta.getInt(R.styleable.QYControlTextView_scale, 1)
            }.getOrElse {

            }

            scaleType = ta.getInt(R.styleable.QYControlTextView_scaleType, 2)

            fontIndex = ta.getInt(R.styleable.QYControlTextView_fontIndex, 0)
            textAlign = ta.getInt(R.styleable.QYControlTextView_textAlign, 0)

            lineSpacingIndex = ta.getInt(R.styleable.QYControlTextView_lineSpacingIndex, 0)
            numberOfLines = ta.getInt(R.styleable.QYControlTextView_numberOfLines, numberOfLines)

            lineBreakMode = ta.getInt(R.styleable.QYControlTextView_lineBreakMode, 0)

            shadow = ta.getBoolean(R.styleable.QYControlTextView_shadow, shadow)
            shadowStyle = ta.getInt(R.styleable.QYControlTextView_shadowStyle, 0)
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            ta.recycle()
        }
    }

    private fun updateAppearance() {
        // Size, color and typeface are set only when they differ from the view's current values;
        // line spacing, lines, alignment, shadow and gravity are reapplied unconditionally.
        if (this.textSize != qyTextSize) {
            updateTextSize()
        }

        val c = ColorStateList.valueOf(qyColor)
        if (c != textColors) {
            applyTextColor(qyColor)
        }

        val tf = FontSizeHelper.loadTypeface(context, fontIndex)
        if (tf != typeface) {
            super.setTypeface(tf)
        }

        super.setLineSpacing(toLineSpacing(lineSpacingIndex), 1.0f)

        applyLines(numberOfLines, toTruncateAt(lineBreakMode))

        super.setTextAlignment(toTextAlignment(textAlign))

        applyShadow()

        this.gravity = toGravity(textAlign)
    }

    override fun applyInfo(info: ComponentStyle?) {
        // A null style changes nothing.
        info ?: return
        // The token is applied first, so size and color briefly use the old indexes until
        // updateAppearance runs at the end.
        info.token?.also {
            applyToken(it)
        }

        // Each mapping keeps the current value when the attribute is missing or its string is
        // unknown. Fields are assigned directly, bypassing the setters' change checks.
        this.type =  when (info.type?.qycAttribute) {
            "caption1" -> 0
            "caption2" -> 1
            "body1" -> 2
            "body2" -> 3
            "body3" -> 4
            "h1" -> 5
            "h2" -> 6
            "h3" -> 7
            "h4" -> 8
            "button1" -> 9
            "button2" -> 10
            "button3" -> 11
            "footnote" -> 12
            else -> type
        }
        this.variant = when(info.variant?.qycAttribute) {
            "brand" -> 4
            "primary" -> 0
            "secondary" -> 1
            "tertiary" -> 2
            "anti" -> 3
            "error" -> 5
            "warning" -> 6
            "score" -> 7
            "golden" -> 8
            "orange" -> 9
            "yellow" -> 10
            "quaternary" -> 12
            else -> variant
        }
        this.mode = when(info.mode?.qycAttribute) {
            "light" -> 0
            "dark" -> 1
            else -> this.mode
        }
        this.isStatic  = info.staticFlag?.qycAttribute?.toBoolean() ?: isStatic
        this.allowScale  = info.allowScale?.qycAttribute?.toBoolean() ?: allowScale
        this.mAllowScale3XL  = info.enabled
        this.scale = when (info.scale?.qycAttribute) {
            "01" -> 0
            "02" -> 1
            else -> scale
        }
        this.fontIndex = when(info.font?.qycAttribute){
            "defaultFont-Regular" -> 0
            "defaultFont-Medium" -> 1
            "number1" -> 2
            "number2" -> 3
            "number3" -> 4
            "number4" -> 5
            else -> this.fontIndex
        }
        this.textAlign = when(info.textAlign?.qycAttribute){
            "left" -> 0
            "right" -> 1
            "center" -> 2
            "leftcenter" -> 3
            "rightcenter" -> 4
            "leftbottom" -> 5
            "rightbottom" -> 6
            "centerbottom" -> 7
            "centertop" -> 8
            else -> this.textAlign
        }
        this.lineSpacingIndex = when(info.lineSpacing?.qycAttribute) {
            "default" -> 0
            "large" -> 1
            else -> this.lineSpacingIndex
        }
        // A non-numeric string makes toInt throw NumberFormatException.
        this.numberOfLines = info.numberOfLines?.qycAttribute?.toInt() ?: numberOfLines
        this.lineBreakMode = when(info.lineBreakMode?.qycAttribute) {
            "tail" -> 0
            "clip" -> 1
            "clipByWord" -> 2
            "middle" -> 3
            else -> this.lineBreakMode
        }
        this.shadow = info.shadow?.qycAttribute?.toBoolean() ?: this.shadow
        this.shadowStyle = when(info.shadowScale?.qycAttribute) {
            "01" -> 0
            "02" -> 1
            "03" -> 2
            else -> this.shadowStyle
        }
        updateAppearance()
    }

    /**
     * Clip modes 1 and 2 give no ellipsis; unknown modes fall back to END, like mode 0.
     */
    private fun toTruncateAt(value: Int): TextUtils.TruncateAt? {
        return when (value) {
            0 -> TextUtils.TruncateAt.END
            1, 2 -> null
            3 -> TextUtils.TruncateAt.MIDDLE
            else -> TextUtils.TruncateAt.END
        }
    }

    private fun toGravity(value: Int): Int {
        return when (value) {
            0 -> Gravity.START
            1 -> Gravity.END
            2 -> Gravity.CENTER
            3 -> Gravity.START or Gravity.CENTER_VERTICAL
            4 -> Gravity.END or Gravity.CENTER_VERTICAL
            5 -> Gravity.START or Gravity.BOTTOM
            6 -> Gravity.END or Gravity.BOTTOM
            7 -> Gravity.CENTER or Gravity.BOTTOM
            8 -> Gravity.CENTER or Gravity.TOP
            else -> Gravity.START
        }
    }

    /**
     * Only index 1 adds spacing, with the size parsed from the "2px" string by Sizing; every other
     * index adds none.
     */
    private fun toLineSpacing(value: Int): Float {
        return when (value) {
            0 -> 0.0f
            1 -> Sizing.obtain("2px").size
            else -> 0.0f
        }
    }

    /**
     * Indexes 3 to 8 and unknown ones return INHERIT.
     */
    private fun toTextAlignment(value: Int): Int {
        return when (value) {
            0 -> View.TEXT_ALIGNMENT_TEXT_START
            1 -> View.TEXT_ALIGNMENT_TEXT_END
            2 -> View.TEXT_ALIGNMENT_CENTER
            else -> View.TEXT_ALIGNMENT_INHERIT
        }
    }

    class SpansBuilder

    open fun setSpans(spans: List<Any?>) {}

    /**
     * Final, so subclasses cannot replace alignment handling; it only forwards to the base view.
     */
    final override fun setTextAlignment(textAlignment: Int) {
        super.setTextAlignment(textAlignment)
    }
}
