/*
 * Holds a gradient's horizontal center as a float. It also supplies the resolver that creates
 * these styles, caches them in POOL and binds them with setGradientCenterX. parse hands 0.5 to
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
 * Gradient's centerX, 0.5 by default.
 */
class GradientCenterX(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {

    /**
     * Whenever ParseUtils falls back to the default, the center lands on 0.5.
     */
    override fun parse(cssText: String): Float {
        return ParseUtils.parseFloatOrDefault(cssText, 0.5f)
    }

    /**
     * Only the lower bound is checked: 0 and 1.5 both pass, while -0.2 fails.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class GradientCenterXParser: StyleResolver<GradientCenterX>(){
        companion object {
            val parser = GradientCenterXParser()
        }
        override fun getStyleMap(): MutableMap<String, GradientCenterX>? =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: GradientCenterX) {
            styleSet.setGradientCenterX(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): GradientCenterX {
            return GradientCenterX(name, content, provider)
        }
    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return GradientCenterXParser.parser
            }

        private val POOL = ConcurrentHashMap<String, GradientCenterX>(8)

        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }
}
