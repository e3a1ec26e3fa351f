/*
 * Holds a gradient's vertical center as a float. It also supplies the resolver that creates these
 * styles, caches them in POOL and binds them with setGradientCenterY. parse hands 0.5 to
 * ParseUtils.parseFloatOrDefault as the fallback value, and valid then screens the parsed number.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * Gradient's centerY, 0.5 by default.
 */
class GradientCenterY(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {

    /**
     * Whenever ParseUtils falls back to the default, the vertical center lands on 0.5.
     */
    override fun parse(cssValueText: String): Float {
        return ParseUtils.parseFloatOrDefault(cssValueText, 0.5f)
    }

    /**
     * There is no upper limit, so 2.0 passes; any negative value, such as -1.0, fails.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class GradientCenterYParser: StyleResolver<GradientCenterY>(){
        companion object {
            val parser = GradientCenterYParser()
        }
        override fun getStyleMap(): MutableMap<String, GradientCenterY>? =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: GradientCenterY) {
            styleSet.setGradientCenterY(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): GradientCenterY {
            return GradientCenterY(name, content, provider)
        }
    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return GradientCenterYParser.parser
            }

        private val POOL = ConcurrentHashMap<String, GradientCenterY>(8)

        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }
}
