/*
 * Stores a max-height style as a Sizing produced by Sizing.parse. valid() accepts it only when
 * that Sizing's size is zero or more. MaxHeightParser, returned by obtainParser(), provides the
 * shared POOL, constructs FlexMaxHeight objects, and assigns them to a StyleSet through
 * setFlexMaxHeight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexMaxHeight(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Companion-level map with a starting capacity of 8, shared by every FlexMaxHeight and its
         * parser.
         */
        private val POOL: ConcurrentHashMap<String, FlexMaxHeight> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return MaxHeightParser.getInstance()
        }
    }

    /**
     * All parsing of the text is delegated to Sizing.parse, so its rules decide what a string like
     * "100" turns into.
     */
    override fun parse(cssValueText: String): Sizing {
        return Sizing.parse(cssValueText)
    }

    /**
     * Checks only the parsed size field: zero passes and any negative size fails.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    private class MaxHeightParser : StyleResolver<FlexMaxHeight>() {

        companion object {
            /**
             * Built once when the companion loads; every obtainParser() call returns it.
             */
            private var instance = MaxHeightParser()
            fun getInstance(): MaxHeightParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexMaxHeight> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexMaxHeight) {
            // Binds to the max-height slot; FlexMinHeight has the same structure but binds to
            // setFlexMinHeight.
            styleSet.setFlexMaxHeight(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexMaxHeight {
            return FlexMaxHeight(name, content, provider)
        }

    }

}
