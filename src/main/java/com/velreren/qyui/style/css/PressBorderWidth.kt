/*
 * Defines the pressed-state border width style: it reuses BorderWidth's parsing and adds a private
 * resolver that builds instances from css text, exposes this class's pool as its style map and
 * binds a result to StyleSet.pressBorderWidth. obtainParser is the only way in, returning the one
 * resolver created when the nested companion is first loaded.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class PressBorderWidth(name: String, cssValueText: String, provider: StyleProvider2?)
    : BorderWidth(name, cssValueText, provider) {

    private class PressBorderWidthParser : StyleResolver<PressBorderWidth>() {

        override fun getStyleMap(): Map<String, PressBorderWidth> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: PressBorderWidth) {
            styleSet.pressBorderWidth = attribute
        }

        override fun createStyle(name :String, content: String, provider: StyleProvider2?): PressBorderWidth {
            return PressBorderWidth(name, content, provider)
        }

        companion object {

            private var instance: PressBorderWidthParser = PressBorderWidthParser()
            val parserInstance: PressBorderWidthParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        /**
         * Private, so the resolver's getStyleMap is its only outside view, and nothing in this
         * class writes to it.
         */
        private var POOL = ConcurrentHashMap<String, PressBorderWidth>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return PressBorderWidthParser.parserInstance
        }
    }

}
