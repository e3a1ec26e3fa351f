/*
 * Turns a three-part value of angle, start color and end color into a Gradient, resolving colors
 * written as references to other styles, and exposes the parts through getters and matching Kotlin
 * properties. A singleton resolver creates instances, pools them and binds them to
 * StyleSet.textGradient. Validity depends only on whether parse saw exactly three tokens.
 */
package com.velreren.qyui.style.css

import app.gradient.Gradient
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextGradient(
    name: String,
    cssValueText: String,
    provider: StyleProvider2?
) : AbsStyle<Gradient>(name, cssValueText, provider) {

    /**
     * Set by parse only after the value splits into exactly three tokens; valid() reports it.
     */
    private var mValid = false

    override fun parse(cssValueText: String): Gradient? {
        // Splitting on single spaces means "45  #fff #000" with a double space yields four tokens
        // and is rejected; dropLastWhile strips only trailing empty tokens.
        val ss = cssValueText.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (ss.size == 3) {
            // The Sizing size is a Float; toInt below truncates toward zero, so 45.9 becomes 45.
            val angle = Sizing.obtainFromCss(ss[0]).size
            val start = parseColor(ss[1])
            val end = parseColor(ss[2])
            mValid = true
            return Gradient(angle.toInt(), start, null, end)
        }

        return null
    }

    private fun parseColor(s: String): Int {
        var i = 0
        // A reference that does not resolve to a Color leaves the result at 0.
        if (AbsStyle.isRef(s)) {
            val data = getAbsStyleByRef(s)
            if (data is Color) {
                i = data.attribute
            }
        } else {
            i = ColorUtils.parseColor(s, 0)
        }
        return i
    }

    fun getAngle(): Int? {
        return attribute.angle
    }

    fun getEndColor(): Int {
        return attribute.endColor
    }

    fun getStartColor(): Int {
        return attribute.startColor
    }

    /** [getAngle] as a property, for Kotlin callers. */
    val angle: Int?
        @JvmName("angleValue") get() = getAngle()

    /** [getStartColor] as a property, for Kotlin callers. */
    val startColor: Int
        @JvmName("startColorValue") get() = getStartColor()

    /** [getEndColor] as a property, for Kotlin callers. */
    val endColor: Int
        @JvmName("endColorValue") get() = getEndColor()

    override fun valid(): Boolean {
        return mValid
    }

    companion object {

        /**
         * Unlike the sibling styles this returns the typed resolver, so callers get TextGradient
         * without a cast.
         */
        @JvmStatic
        fun obtainParser(): StyleResolver<TextGradient> {
            return parser
        }

        val parser: StyleResolver<TextGradient>
            get() = TextGradientParser

        private object TextGradientParser : StyleResolver<TextGradient>() {
            private val POOL = ConcurrentHashMap<String, TextGradient>(8)

            override fun getStyleMap(): MutableMap<String, TextGradient> {
                return POOL
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TextGradient) {
                styleSet.textGradient = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextGradient {
                return TextGradient(name, content, provider)
            }
        }
    }
}
