/*
 * Defines the end-side border color as a Color subtype that rejects a zero color value. Its single
 * PoolParser supplies COLORPOOL, builds BorderEndColor instances and assigns a resolved one to
 * StyleSet.borderEndColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BorderEndColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {

    /**
     * Valid only when the parsed color is nonzero, so any value text that yields 0 marks this
     * style invalid.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }

    private class PoolParser : StyleResolver<BorderEndColor>() {
        override fun getStyleMap(): Map<String, BorderEndColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BorderEndColor) {
            styleSet.borderEndColor = style
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BorderEndColor {
            return BorderEndColor(name, content, provider)
        }

        companion object {
            private var instance = PoolParser()

            fun getInstance(): PoolParser {
                return instance
            }
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Separate from BorderColor's pool, so the two classes never share entries.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BorderEndColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }
}
