/*
 * Holds the flex-grow factor as a Float; the existing comment describes it as proportional
 * expansion. parse reads the number with ParseUtils.parseFloatOrZero, and valid() rejects negative
 * factors. GrowParser, returned by obtainParser(), exposes the shared POOL, creates FlexGrowStyle
 * objects, and stores them on a StyleSet through setFlexGrowStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * 等比例扩张
 */
class FlexGrowStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * One map per class, held in the companion and shared by all instances and the parser.
         */
        private val POOL: ConcurrentHashMap<String, FlexGrowStyle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return GrowParser.getInstance()
        }
    }

    /**
     * "2" becomes 2.0f. Handling of text that is not a number is left to
     * ParseUtils.parseFloatOrZero.
     */
    override fun parse(cssValueText: String): Float {
        return ParseUtils.parseFloatOrZero(cssValueText)
    }

    /**
     * Zero is valid, so "0" passes, while "-1" parses to -1.0f and fails.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class GrowParser : StyleResolver<FlexGrowStyle>() {
        companion object {
            /**
             * Created once on companion load; getInstance never makes another.
             */
            private var instance = GrowParser()
            fun getInstance(): GrowParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexGrowStyle> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexGrowStyle) {
            styleSet.setFlexGrowStyle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexGrowStyle {
            return FlexGrowStyle(name, content, provider)
        }

    }
}
