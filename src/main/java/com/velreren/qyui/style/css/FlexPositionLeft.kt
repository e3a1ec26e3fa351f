/*
 * Parses a left offset into a Sizing and rejects negative sizes through valid. A private resolver
 * creates the styles, exposes a class-wide concurrent pool for them through getStyleMap, and
 * stores each one in the left-position slot of a StyleSet. obtainParser is the only route from
 * outside the class to that resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexPositionLeft(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name,
    cssValueText, provider
) {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL =
            ConcurrentHashMap<String, FlexPositionLeft>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexPositionLeftParser.instance
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        // All parsing, including the units accepted and the result for text that cannot be read,
        // is left to Sizing.obtain.
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // Size 0.0 counts as valid, while -1.0 or any other negative size does not.
        return attribute.size >= 0.0f
    }

    private class FlexPositionLeftParser :
        StyleResolver<FlexPositionLeft>() {

        override fun getStyleMap(): Map<String, FlexPositionLeft>? {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexPositionLeft) {
            // This only assigns the field, so a later bind for the same StyleSet replaces the
            // earlier left offset.
            styleSet.flexPositionLeft = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexPositionLeft {
            return FlexPositionLeft(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexPositionLeftParser =
                FlexPositionLeftParser()
        }

    }
}
