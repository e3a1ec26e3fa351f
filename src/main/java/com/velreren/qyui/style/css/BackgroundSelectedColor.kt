/*
 * Gives the selected-state background color the same setup: a Color subtype whose companion
 * returns one shared PoolParser. That parser supplies COLORPOOL, constructs
 * BackgroundSelectedColor instances and binds them through StyleSet.setBackgroundSelectedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BackgroundSelectedColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Private to this class, so selected colors never share entries with other Color subtypes,
         * even when their names match.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundSelectedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }

    private class PoolParser : StyleResolver<BackgroundSelectedColor>() {
        override fun getStyleMap(): Map<String, BackgroundSelectedColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BackgroundSelectedColor) {
            styleSet.setBackgroundSelectedColor(style)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BackgroundSelectedColor {
            return BackgroundSelectedColor(name, content, provider)
        }

        companion object {
            /**
             * Created once when the companion initializes; every obtainParser or createParser call
             * returns this same object.
             */
            private var instance = PoolParser()

            fun getInstance(): PoolParser = instance
        }
    }
}
