/*
 * Parses a four-part shadow value of x offset, y offset, radius and color into fields of the style
 * itself, and returns itself as the parsed attribute. Offsets and color are read through
 * properties, the radius through a getter and property, and valid() reports whether all four parts
 * were present. A singleton resolver creates and pools instances and binds them to
 * StyleSet.textShadow.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextShadow(
        name: String, cssValueText: String, provider: StyleProvider2?
) : AbsStyle<TextShadow>(name, cssValueText, provider) {
    private var mValid = false
    private var mShadowLayerRadius = 0f

    var shadowLayerDx = 0f
        private set

    var shadowLayerDy = 0f
        private set

    var shadowLayerColor = 0
        private set

    /**
     * Needs exactly four space-separated tokens; with any other count the fields stay 0 and the
     * style stays invalid. Because it returns this, the attribute is the TextShadow object that
     * carries these fields.
     */
    override fun parse(cssValueText: String): TextShadow {
        // A double space creates an empty middle token and changes the count, so "1  2 3 red" is
        // rejected.
        val ss = cssValueText.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (ss.size == 4) {
            shadowLayerDx = Sizing.obtainFromCss(ss[0]).size
            shadowLayerDy = Sizing.obtainFromCss(ss[1]).size
            mShadowLayerRadius = Sizing.obtainFromCss(ss[2]).size
            shadowLayerColor = ColorUtils.parseColorOrBlack(ss[3])!!
            mValid = true
        }
        return this
    }

    fun getShadowLayerRadius(): Float {
        return mShadowLayerRadius
    }

    /** [getShadowLayerRadius] as a property, for Kotlin callers. */
    val shadowLayerRadius: Float
        @JvmName("shadowLayerRadiusValue") get() = getShadowLayerRadius()

    /**
     * Lists every parsed field together with the validity flag.
     */
    override fun toString(): String {
        return "TextShadow{" +
                "mShadowLayerRadius=" + mShadowLayerRadius +
                ", mShadowLayerDx=" + shadowLayerDx +
                ", mShadowLayerDy=" + shadowLayerDy +
                ", mShadowLayerColor=" + shadowLayerColor +
                ", mValid=" + mValid +
                '}'
    }

    override fun valid(): Boolean {
        return mValid
    }

    companion object {

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextShadowParser

        private object TextShadowParser : StyleResolver<TextShadow>() {
            private val POOL = ConcurrentHashMap<String, TextShadow>(8)

            override fun getStyleMap(): MutableMap<String, TextShadow> {
                return POOL
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TextShadow) {
                styleSet.textShadow = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextShadow {
                return TextShadow(name, content, provider)
            }
        }
    }
}
