/*
 * Keeps the size parsing of Size and adds a singleton resolver that creates TextLineSpace
 * instances, holds them in a concurrent map and stores them as StyleSet.textLineSpace.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextLineSpace(name: String, cssValueText: String, provider: StyleProvider2?) :
        Size(name, cssValueText, provider) {

    companion object {

        /**
         * Static for Java callers; it returns the same object as the parser property.
         */
        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextLineSpaceParser

        private object TextLineSpaceParser : StyleResolver<TextLineSpace>() {
            private var TEXTLINESPACEPOOL = ConcurrentHashMap<String, TextLineSpace>(8)

            override fun getStyleMap(): MutableMap<String, TextLineSpace> {
                return TEXTLINESPACEPOOL
            }

            /**
             * The assignment replaces the previous line-space style on that StyleSet.
             */
            override fun bindStyle(styleSet: StyleSet, attribute: TextLineSpace) {
                styleSet.textLineSpace = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextLineSpace {
                return TextLineSpace(name, content, provider)
            }
        }
    }
}
