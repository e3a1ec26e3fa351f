/*
 * Parses the text of an overflow declaration into one of three Yoga overflow modes, yielding null
 * for any other text. A private resolver connects this to the style system: createStyle builds a
 * style from a name and its text, getStyleMap hands out a class-wide pool for the created styles,
 * and bindStyle stores a style in the overflow slot of a StyleSet. Outside code can reach that
 * resolver only through obtainParser.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexOverFlowStyle(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<YogaOverflow>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * There is one map for the whole class, returned unchanged by every getStyleMap call; as a
         * ConcurrentHashMap it allows concurrent access but refuses null keys and values.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexOverFlowStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexOverFlowStyleParser.instance
        }
    }

    override fun parse(cssValueText: String): YogaOverflow? {
        // Matching is exact and case-sensitive: "hidden" gives HIDDEN, while "Hidden", " hidden"
        // or any other word gives null.
        return if ("visible" == cssValueText) YogaOverflow.VISIBLE else if ("hidden" == cssValueText) YogaOverflow.HIDDEN else if ("scroll" == cssValueText) YogaOverflow.SCROLL else null
    }

    private class FlexOverFlowStyleParser :
        StyleResolver<FlexOverFlowStyle>() {

        override fun getStyleMap(): Map<String, FlexOverFlowStyle>? {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexOverFlowStyle) {
            styleSet.flexOverFlowStyle = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexOverFlowStyle {
            return FlexOverFlowStyle(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance = FlexOverFlowStyleParser()
        }

    }
}
