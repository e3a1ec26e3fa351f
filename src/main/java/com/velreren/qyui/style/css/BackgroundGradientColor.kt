/*
 * Parses a parenthesized, comma-separated gradient value into a Gradient holding an angle and two
 * or three colors. It also supplies the singleton resolver that pools these styles in a concurrent
 * map and binds them to StyleSet.backgroundGradient. Colors may be "$" references to other Color
 * styles, looked up through the style provider.
 */
package com.velreren.qyui.style.css

import app.gradient.Gradient
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorUtils
import java.util.concurrent.ConcurrentHashMap
import theme.StyleResolver

class BackgroundGradientColor(name: String, cssValueText: String, styleProvider: StyleProvider2?) :
    AbsStyle<Gradient>(name, cssValueText, styleProvider) {

    /**
     * Set by parse when three or four parts are found; valid() returns this in place of the base
     * non-null check.
     */
    private var mValid: Boolean = false

    companion object {
        private val POOL: ConcurrentHashMap<String, BackgroundGradientColor> =
            ConcurrentHashMap<String, BackgroundGradientColor>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<BackgroundGradientColor> = getParser()
        fun getParser(): StyleResolver<BackgroundGradientColor> = BackgroundGradientColorParser.getInstance()
    }

    private class BackgroundGradientColorParser :
        StyleResolver<BackgroundGradientColor>() {

        override fun getStyleMap(): MutableMap<String, BackgroundGradientColor> {
            return POOL
        }

        override fun createStyle(
            name: String,
            content: String,
            styleProvider: StyleProvider2?
        ): BackgroundGradientColor {
            return BackgroundGradientColor(name, content, styleProvider)
        }

        override fun bindStyle(styleSet: StyleSet, attribute: BackgroundGradientColor) {
            styleSet.backgroundGradient = attribute
        }

        companion object {
            private var instance = BackgroundGradientColorParser()

            fun getInstance(): BackgroundGradientColorParser = instance
        }

    }

    val angle: Int?
        get() = attribute.angle

    override fun parse(cssValueText: String): Gradient? {
        // Takes the text between the first '(' and the last ')', splits on commas, trims each part
        // and drops trailing empty parts, so "(45, red, blue,)" gives three parts.
        val substring =
            cssValueText.substring(cssValueText.indexOf('(') + 1, cssValueText.lastIndexOf(')'))
        val split: Array<String> = substring.split(",".toRegex()).map {
            it.trim()
        }.dropLastWhile { it.isEmpty() }.toTypedArray()
        // Three parts mean angle, start and end color; four add a center color between them; any
        // other count returns null.
        if (split.size == 3) { //限定两种数值，3和4；否则返回空
            //@360 #xxx #xxx; @45 red blue;
            val angle: Int = Sizing.obtain(split[0]).size.toInt()
            val startColor: Int = parseColor(split[1]) as Int
            val endColor1: Int = parseColor(split[2]) as Int
            mValid = true
            return Gradient(angle, startColor, endColor = endColor1)
        } else if (split.size == 4) {
            val angle: Int = Sizing.obtain(split[0]).size.toInt()
            val startColor: Int = parseColor(split[1]) as Int
            val centerColor: Int = parseColor(split[2]) as Int
            val endColor: Int = parseColor(split[3]) as Int
            mValid = true
            return Gradient(
                angle, startColor,
                centerColor, endColor
            )
        }
        return null
    }

    //color有可能引用，或者color(red,0.5)格式，都交给外部代理
    private fun parseColor(s: String): Any? {
        // A "$" reference yields the referenced Color's Int attribute; a missing reference or a
        // non-Color style gives 0.
        if (startsWithRef(s)) {
            val absStyle: AbsStyle<*>? = getAbsStyleByRef(s)
            if (absStyle is Color) {
                return (absStyle.attribute as Int).toInt()
            }
            return 0
        }
        // Non-reference text goes to ColorUtils.parseColor with 0 as its second argument.
        return ColorUtils.parseColor(s, 0)
    }

    override fun valid(): Boolean {
        return mValid
    }

    /**
     * Like angle and the other color getters, this reads through attribute, so it throws if
     * parsing failed.
     */
    val startColor: Int
        get() {
            return attribute.startColor
        }

    val centerColor: Int?
        get() {
            return attribute.centerColor
        }

    val endColor: Int
        get() {
            return attribute.endColor
        }

}
