/*
 * Maps the text of a position declaration to a relative or absolute Yoga position type, and gives
 * null for anything else. A private resolver builds these styles with createStyle, returns a
 * class-wide concurrent pool from getStyleMap, and uses bindStyle to put a style into the
 * position-type slot of a StyleSet. obtainParser returns that resolver.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexPositionTypeStyle(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<YogaPositionType>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This pool holds FlexPositionTypeStyle objects and is sized for 32 entries. It is the
         * same object on every getStyleMap call.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexPositionTypeStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexPositionTypeStyleParser.instance
        }
    }

    override fun parse(cssValueText: String): YogaPositionType? {
        // Only two exact, case-sensitive words are recognised: "relative" and "absolute". Text
        // such as "static", "fixed" or "Absolute" gives null.
        return if ("relative" == cssValueText) YogaPositionType.RELATIVE else if ("absolute" == cssValueText) YogaPositionType.ABSOLUTE  else null
    }

    private class FlexPositionTypeStyleParser :
        StyleResolver<FlexPositionTypeStyle>() {

        override fun getStyleMap(): Map<String, FlexPositionTypeStyle>? {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexPositionTypeStyle) {
            // The bound value replaces any position type the StyleSet already held.
            styleSet.flexPositionType = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexPositionTypeStyle {
            return FlexPositionTypeStyle(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexPositionTypeStyleParser =
                FlexPositionTypeStyleParser()
        }

    }
}
