/*
 * Converts a justify-content declaration into YogaJustify by exact text match over five keywords,
 * returning null for anything else. Without a valid() override, what a null result means is up to
 * AbsStyle. JustifyContentParser is the one resolver handed out by obtainParser(). It gives back
 * ALIGNPOOL as its style map, builds new FlexJustifyContentStyle objects, and binds them to a
 * StyleSet with setFlexJustifyContentStyle.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexJustifyContentStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<YogaJustify>(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * A companion field, so this ALIGNPOOL is its own map and not the one in
         * FlexDirectionStyle or FlexDisplayStyle.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexJustifyContentStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return JustifyContentParser.getInstance()
        }
    }

    /**
     * Keywords use underscores and are case-sensitive: "space_between" gives SPACE_BETWEEN, while
     * "space-between" or "Center" return null.
     */
    override fun parse(cssValueText: String): YogaJustify? {
        return when (cssValueText) {
            "flex_start" -> {
                YogaJustify.FLEX_START
            }
            "center" -> {
                YogaJustify.CENTER
            }
            "flex_end" -> {
                YogaJustify.FLEX_END
            }
            "space_between" -> {
                YogaJustify.SPACE_BETWEEN
            }
            "space_around" -> {
                YogaJustify.SPACE_AROUND
            }
            else -> {
                null
            }
        }
    }

    private class JustifyContentParser : StyleResolver<FlexJustifyContentStyle>() {
        companion object {
            /**
             * Single shared resolver, built when the companion loads.
             */
            private var instance = JustifyContentParser()
            fun getInstance(): JustifyContentParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexJustifyContentStyle> {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexJustifyContentStyle) {
            styleSet.setFlexJustifyContentStyle(attribute)
        }

        /**
         * Always builds the base class even though it is open.
         */
        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexJustifyContentStyle {
            return FlexJustifyContentStyle(name, content, provider)
        }

    }
}
