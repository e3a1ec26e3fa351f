/*
 * Turns a four-part shadow value into a Shadow and exposes its parts. The PoolParser singleton
 * supplies the POOL map, creates instances and binds them to StyleSet.backgroundShadow. parse
 * converts the first three tokens with Sizing and the fourth with ColorUtils, then records success
 * in mValid, which valid() reports. The color, dx, dy and radius getters read straight from the
 * parsed attribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorUtils
import app.gradient.Shadow
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BackgroundShadow(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<Shadow>(name, cssValueText, provider) {
    companion object {
        private const val TAG = "BackgroundShadow"

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        private val POOL = ConcurrentHashMap<String, BackgroundShadow>(8)

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }

    private class PoolParser : StyleResolver<BackgroundShadow>() {
        override fun getStyleMap(): Map<String, BackgroundShadow> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BackgroundShadow) {
            styleSet.backgroundShadow = style
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BackgroundShadow {
            return BackgroundShadow(name, content, provider)
        }

        companion object {
            private var instance: PoolParser = PoolParser()

            fun getInstance(): PoolParser = instance
        }
    }

    /**
     * Starts false and becomes true only after parse builds a Shadow.
     */
    private var mValid =  false

    /**
     * Tokens come in the order dx, dy, radius, color, while Shadow takes radius first. For
     * example, "2px 4px 6px #000000" gives four tokens and yields a Shadow, but "2px 4px #000000"
     * gives three tokens and returns null.
     */
    override fun parse(cssValueText: String): Shadow? {
        // The split is on a single space, so a doubled space leaves an empty token in the middle
        // and changes the count; only trailing empty tokens are dropped.
        val split = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size == 4) {
            val dx = Sizing.obtainFromCss(split[0]).size
            val dy = Sizing.obtainFromCss(split[1]).size
            val radius = Sizing.obtainFromCss(split[2]).size
            // A null from parseColor throws at this point, before mValid is set.
            val color = ColorUtils.parseColor(split[3])!!
            mValid = true
            return Shadow(radius, dx, dy, color)
        }
        return null
    }

    val color: Int
        get() = attribute.color

    val dx: Float
        get() = attribute.dx

    val dy: Float
        get() = attribute.dy

    val radius: Float
        get() = attribute.radius

    /**
     * parse does not set this; it stays null until a caller assigns it.
     */
    var padding: Padding? = null

    override fun valid(): Boolean {
        return mValid
    }
}
