/*
 * Parses a flex-shrink factor as a Float and rejects negative factors through valid. A private
 * resolver creates the styles, shares a class-wide concurrent pool through getStyleMap, and stores
 * each one in the shrink slot of a StyleSet. obtainParser is the public entry point to that
 * resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexShrinkStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name,
    cssValueText, provider
) {
    companion object {
        private const val serialVersionUID = 1L
        private val POOL =
            ConcurrentHashMap<String, FlexShrinkStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexShrinkStyleParser.instance
        }
    }

    override fun parse(cssValueText: String): Float? {
        // ParseUtils.parseFloatOrZero decides the result for text that is not a number. The Float
        // it returns becomes this style's attribute.
        return ParseUtils.parseFloatOrZero(cssValueText)
    }

    override fun valid(): Boolean {
        // A factor of 0.0 or 1.0 passes, while any negative factor, such as -1.5, fails.
        return attribute >= 0.0f
    }

    private class FlexShrinkStyleParser :
        StyleResolver<FlexShrinkStyle>() {

        override fun getStyleMap(): Map<String, FlexShrinkStyle>? {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexShrinkStyle) {
            // Assigning the field replaces any shrink factor already set on this StyleSet.
            styleSet.flexShrinkStyle = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexShrinkStyle {
            return FlexShrinkStyle(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexShrinkStyleParser =
                FlexShrinkStyleParser()
        }

    }
}
