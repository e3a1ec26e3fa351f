/*
 * Declares a flex-basis style whose parsing and validation come entirely from Size, because this
 * class adds no parse or valid. The file only connects that type to the style system.
 * obtainParser() hands out a single BasisParser, which returns HEIGHTPOOL as its style map,
 * creates FlexBasisStyle objects, and stores them on a StyleSet through setFlexBasisStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexBasisStyle(name: String, cssValueText: String, provider: StyleProvider2?) : Size(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Shared by all FlexBasisStyle instances through the companion, with a larger starting
         * capacity (256) than the other flex pools here.
         */
        private val HEIGHTPOOL: ConcurrentHashMap<String, FlexBasisStyle> = ConcurrentHashMap(256)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return BasisParser.getInstance()
        }
    }

    private class BasisParser : StyleResolver<FlexBasisStyle>() {
        companion object {
            /**
             * Single resolver instance, built when the companion loads and returned unchanged by
             * getInstance.
             */
            private var instance = BasisParser()
            fun getInstance(): BasisParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexBasisStyle> {
            return HEIGHTPOOL
        }

        /**
         * Writes the style into the flex-basis slot of the StyleSet, not a size slot.
         */
        override fun bindStyle(styleSet: StyleSet, attribute: FlexBasisStyle) {
            styleSet.setFlexBasisStyle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexBasisStyle {
            return FlexBasisStyle(name, content, provider)
        }

    }
}
