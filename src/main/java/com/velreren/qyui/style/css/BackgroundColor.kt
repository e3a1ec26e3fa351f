/*
 * A Color style for the background: value parsing is inherited from Color, and the resolver here
 * adds only its own pool, a constructor and a binding into StyleSet.backgroundColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import java.util.concurrent.ConcurrentHashMap
import theme.StyleResolver

/**
 * 背景色
 */
class BackgroundColor(name: String, cssValueText: String, styleProvider: StyleProvider2?) :
    Color(name, cssValueText, styleProvider) {

    companion object {
        /**
         * Created with initial capacity 128, four times the Align and pressed-color pools, and
         * shared by every caller through the single BackgroundColorParser instance.
         */
        private val COLORPOOL: ConcurrentHashMap<String, BackgroundColor> =
            ConcurrentHashMap<String, BackgroundColor>(128)

        @JvmStatic
        fun obtainParser() = getParser()

        fun getParser(): StyleResolver<*> = BackgroundColorParser.getInstance()


        private const val serialVersionUID = 1L
    }

    private class BackgroundColorParser : StyleResolver<BackgroundColor>() {
        override fun getStyleMap(): MutableMap<String, BackgroundColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: BackgroundColor) {
            // Assigning replaces any background color the StyleSet already held.
            styleSet.backgroundColor = attribute
        }

        override fun createStyle(
            name: String,
            content: String,
            styleProvider: StyleProvider2?
        ): BackgroundColor {
            return BackgroundColor(name, content, styleProvider)
        }

        companion object {
            private var instance = BackgroundColorParser()

            fun getInstance(): BackgroundColorParser = instance
        }

    }
}
