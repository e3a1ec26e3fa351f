/*
 * Defines the selected-state colour style, parsed just as Color parses it; its private resolver
 * builds instances from name, text and provider, offers this class's pool as the style map and
 * writes a bound value to StyleSet.selectedColor. Callers get the resolver only through
 * obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class SelectedColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {

    private class SelectedColorParser : StyleResolver<SelectedColor>() {

        override fun getStyleMap(): Map<String, SelectedColor> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: SelectedColor) {
            styleSet.selectedColor = attribute
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): SelectedColor {
            return SelectedColor(name, content, provider)
        }

        companion object {

            private var instance: SelectedColorParser = SelectedColorParser()
            val parserInstance: SelectedColorParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        /**
         * Separate from the other colour classes' pools, so entries of different kinds never share
         * a map.
         */
        private val POOL = ConcurrentHashMap<String, SelectedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return SelectedColorParser.parserInstance
        }
    }

}
