/*
 * Adds a width style that takes its value handling from Size. A singleton resolver keeps instances
 * in a concurrent map, creates them from name, content and provider, and binds each one through
 * StyleSet.setWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class Width(name: String, cssValueText: String, styleProvider: StyleProvider2?) : Size(name, cssValueText, styleProvider) {

    companion object {

        /**
         * Starts with a capacity of 256 and is the only map that WidthParser.getStyleMap returns.
         */
        private val POOL = ConcurrentHashMap<String, Width>(256)

        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        /**
         * Every read returns the same WidthParser.instance, so parser and obtainParser give the
         * same object.
         */
        val parser: StyleResolver<*>
            get() = WidthParser.instance
    }

    private class WidthParser : StyleResolver<Width>() {

        companion object {
            val instance = WidthParser()
        }

        override fun getStyleMap(): MutableMap<String, Width> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: Width) {
            styleSet.setWidth(attribute)
        }

        override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): Width {
            return Width(name, content, styleProvider)
        }
    }
}
