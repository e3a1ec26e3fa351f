/*
 * Maps the text of a flex-direction declaration onto the Yoga layout enum YogaFlexDirection. parse
 * does an exact string match and returns null for anything it does not know. With no valid()
 * override, how null is treated is decided by AbsStyle. DirectionParser is the single resolver
 * returned by obtainParser(). It supplies ALIGNPOOL as the style map, creates new
 * FlexDirectionStyle objects, and binds them through setFlexDirectionStyle.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<YogaFlexDirection>(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * ALIGNPOOL belongs to this class's companion, so it is separate from the map of the same
         * name in FlexDisplayStyle and FlexJustifyContentStyle.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexDirectionStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return DirectionParser.getInstance()
        }
    }

    /**
     * Matching is exact and case-sensitive and uses underscores. "row_reverse" gives ROW_REVERSE,
     * but "row-reverse" or "Row" fall to the else branch and give null.
     */
    override fun parse(cssValueText: String): YogaFlexDirection? {
        return when (cssValueText) {
            "column" -> {
                YogaFlexDirection.COLUMN
            }
            "column_reverse" -> {
                YogaFlexDirection.COLUMN_REVERSE
            }
            "row" -> {
                YogaFlexDirection.ROW
            }
            "row_reverse" -> {
                YogaFlexDirection.ROW_REVERSE
            }
            else -> {
                null
            }
        }
    }

    private class DirectionParser : StyleResolver<FlexDirectionStyle>() {
        companion object {
            /**
             * Built once when the companion loads and shared by every obtainParser() call.
             */
            private var instance = DirectionParser()
            fun getInstance(): DirectionParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexDirectionStyle> {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexDirectionStyle) {
            styleSet.setFlexDirectionStyle(attribute)
        }

        /**
         * The class is open, but the resolver always builds the base type, never a subclass.
         */
        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexDirectionStyle {
            return FlexDirectionStyle(name, content, provider)
        }

    }
}
