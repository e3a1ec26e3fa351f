/*
 * Reads a right offset as a Sizing and accepts it only if its size is zero or more. A private
 * resolver builds these styles, keeps them in a class-wide concurrent map that it returns from
 * getStyleMap, and places each style in the right-position slot of a StyleSet. The static
 * obtainParser method returns that resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexPositionRight(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name,
    cssValueText, provider
) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This map is held in the companion object, so every resolver call sees the same map,
         * which starts with room for 8 entries.
         */
        private val POOL =
            ConcurrentHashMap<String, FlexPositionRight>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexPositionRightParser.instance
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // A negative size such as -2.5 fails here, and 0.0 passes.
        return attribute.size >= 0.0f
    }

    private class FlexPositionRightParser :
        StyleResolver<FlexPositionRight>() {

        override fun getStyleMap(): Map<String, FlexPositionRight>? {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexPositionRight) {
            styleSet.flexPositionRight = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexPositionRight {
            return FlexPositionRight(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexPositionRightParser =
                FlexPositionRightParser()
        }


    }
}
