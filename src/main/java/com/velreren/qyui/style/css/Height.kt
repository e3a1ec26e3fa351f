/*
 * Adds a resolver to the inherited Size behaviour. The resolver creates Height styles from a name
 * and css text, caches them in HEIGHTPOOL and binds each one by assigning StyleSet.height. Parsing
 * and validity come entirely from Size, since nothing here overrides them.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * Height size in css. Set to [StyleSet.height].
 */
class Height(name: String, cssValueText: String, provider: StyleProvider2?) :
    Size(name, cssValueText, provider) {

    private class HeightParser : StyleResolver<Height>() {
        companion object {
            val parser = HeightParser()
        }

        override fun getStyleMap(): MutableMap<String, Height> =
            HEIGHTPOOL

        override fun bindStyle(styleSet: StyleSet, attribute: Height) {
            styleSet.height = attribute
        }

        override fun createStyle(
            name: String,
            content: String,
            provider: StyleProvider2?
        ): Height {
            return Height(name, content, provider)
        }

    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return HeightParser.parser
            }

        private const val serialVersionUID = 1L

        /**
         * Starts with room for 256 entries, the largest initial capacity among these style pools;
         * the map still grows on demand.
         */
        private val HEIGHTPOOL = ConcurrentHashMap<String, Height>(256)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }
}
