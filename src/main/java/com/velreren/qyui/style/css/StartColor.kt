/*
 * Defines the start colour style on Color's parsing but counts a parsed value of 0 as not valid;
 * its resolver builds instances, offers this class's pool as the style map and binds a result to
 * StyleSet.startColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class StartColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {

    override fun valid(): Boolean {
        // The test is on the parsed number, not the text, so any text that Color parses to 0 fails
        // it.
        return attribute != 0
    }

    private class StartColorParser : StyleResolver<StartColor>() {

        override fun getStyleMap(): Map<String, StartColor> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: StartColor) {
            styleSet.startColor = attribute
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): StartColor {
            return StartColor(name, content, provider)
        }

        companion object {

            private var instance: StartColorParser = StartColorParser()
            val parserInstance: StartColorParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        private val POOL = ConcurrentHashMap<String, StartColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return StartColorParser.parserInstance
        }
    }

}
