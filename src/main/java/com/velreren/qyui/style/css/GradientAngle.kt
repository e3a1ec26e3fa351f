/*
 * Holds a gradient angle parsed as an integer. It also supplies the resolver that creates these
 * styles, caches them in POOL and binds them with setGradientAngle. Validity is judged on the
 * parsed number, so any text can be turned into a style first and checked afterwards through
 * valid.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * The angle of gradient.
 */
class GradientAngle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Int>(name, cssValueText, provider) {

    /**
     * No range folding happens here, so 450 stays 450 rather than becoming 90.
     */
    override fun parse(cssValueText: String): Int {
        return ParseUtils.parseIntOrZero(cssValueText)
    }

    /**
     * An angle of 0 passes and there is no upper bound, so only negative angles such as -90 fail.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class GradientAngleParser: StyleResolver<GradientAngle>(){
        companion object {
            val parser = GradientAngleParser()
        }
        override fun getStyleMap(): MutableMap<String, GradientAngle>? =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: GradientAngle) {
            styleSet.setGradientAngle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): GradientAngle {
            return GradientAngle(name, content, provider)
        }
    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return GradientAngleParser.parser
            }

        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, GradientAngle>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

    }

}
