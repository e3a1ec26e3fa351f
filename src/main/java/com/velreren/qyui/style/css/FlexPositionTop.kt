/*
 * Converts the text of a top offset into a Sizing and marks it invalid when its size is negative.
 * A private resolver makes the styles, shares one concurrent pool for them through getStyleMap,
 * and sets each style as the top-position entry of a StyleSet. obtainParser is how other code
 * reaches that resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexPositionTop(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name,
    cssValueText, provider
) {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL =
            ConcurrentHashMap<String, FlexPositionTop>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexPositionTopParser.instance
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        // Sizing.obtain decides which units are accepted and what comes back for text it cannot
        // read.
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // A size of 0.0 is accepted, but -3.0 or any other value below zero is rejected.
        return attribute.size >= 0.0f
    }

    private class FlexPositionTopParser :
        StyleResolver<FlexPositionTop>() {

        override fun getStyleMap(): Map<String, FlexPositionTop>? {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexPositionTop) {
            // This is a plain field assignment, so a second bind on the same StyleSet overwrites
            // the first top offset.
            styleSet.flexPositionTop = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexPositionTop {
            return FlexPositionTop(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexPositionTopParser =
                FlexPositionTopParser()
        }


    }
}
