/*
 * Defines the shadow padding style as a Padding whose text becomes a Spacing of top, right, bottom
 * and left sizes, with a resolver that creates instances, exposes a small pool as its style map
 * and binds the result to StyleSet.shadowPadding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Spacing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class ShadowPadding(name: String, cssValueText: String, provider: StyleProvider2?)
    : Padding(name, cssValueText, provider) {

    /**
     * Calls parseCompletely directly, so it skips Space's shared cache: each instance parses its
     * text afresh and gets a new Spacing, never one stored for the same text by another Space.
     */
    override fun parse(cssValueText: String): Spacing? {
        return parseCompletely(mCssPropertyName, cssValueText)
    }

    private class ShadowPaddingParser : StyleResolver<ShadowPadding>() {

        override fun getStyleMap(): Map<String, ShadowPadding> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: ShadowPadding) {
            styleSet.shadowPadding = attribute
        }

        override fun createStyle(name : String, content: String, provider: StyleProvider2?): ShadowPadding {
            return ShadowPadding(name, content, provider)
        }

        companion object {

            private var instance: ShadowPaddingParser = ShadowPaddingParser()
            val parserInstance: ShadowPaddingParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        private val POOL = ConcurrentHashMap<String, ShadowPadding>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return ShadowPaddingParser.parserInstance
        }
    }
}
