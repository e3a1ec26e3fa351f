/*
 * Turns a display declaration into YogaDisplay: "flex" or "none", with null for any other text.
 * Validity is left to AbsStyle because valid() is not overridden. obtainParser() returns one
 * shared DisplayParser. It hands the resolver this class's ALIGNPOOL, creates FlexDisplayStyle
 * objects from name and content, and attaches them with setFlexDisplayStyle.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexDisplayStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<YogaDisplay>(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Companion-level map, shared by every FlexDisplayStyle and distinct from the identically
         * named maps in the other style classes.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexDisplayStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return DisplayParser.getInstance()
        }
    }

    /**
     * Exact, case-sensitive match: "none" maps to NONE, while "None" or "block" return null.
     */
    override fun parse(cssValueText: String): YogaDisplay? {
        return when (cssValueText) {
            "flex" -> {
                YogaDisplay.FLEX
            }
            "none" -> {
                YogaDisplay.NONE
            }
            else -> {
                null
            }
        }
    }

    private class DisplayParser : StyleResolver<FlexDisplayStyle>() {
        companion object {
            /**
             * Single instance created when the companion loads.
             */
            private var instance = DisplayParser()
            fun getInstance(): DisplayParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexDisplayStyle> {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexDisplayStyle) {
            styleSet.setFlexDisplayStyle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexDisplayStyle {
            return FlexDisplayStyle(name, content, provider)
        }

    }
}
