/*
 * Maps the text of a wrap declaration to a Yoga wrap mode and gives null for any unrecognised
 * text. A private resolver creates these styles, returns a class-wide concurrent pool from
 * getStyleMap, and binds each style to the wrap slot of a StyleSet. obtainParser hands that
 * resolver to other code.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexWrapStyle(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<YogaWrap>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexWrapStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexWrapStyleParser.instance
        }
    }

    override fun parse(cssValueText: String): YogaWrap? {
        // Only the exact strings "no_wrap" and "wrap" are matched. "nowrap", "no-wrap" and "Wrap"
        // all give null, and no other YogaWrap value is ever produced.
        return if ("no_wrap" == cssValueText) YogaWrap.NO_WRAP else if ("wrap" == cssValueText) YogaWrap.WRAP else null
    }

    private class FlexWrapStyleParser :
        StyleResolver<FlexWrapStyle>() {

        override fun getStyleMap(): Map<String, FlexWrapStyle>? {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexWrapStyle) {
            // A later bind on the same StyleSet replaces the wrap mode stored here.
            styleSet.flexWrapStyle = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexWrapStyle {
            return FlexWrapStyle(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexWrapStyleParser =
                FlexWrapStyleParser()
        }

    }
}
