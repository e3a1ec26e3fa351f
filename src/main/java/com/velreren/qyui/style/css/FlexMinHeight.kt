/*
 * Stores a min-height style as the Sizing returned by Sizing.parse. valid() checks that its size
 * is zero or more. obtainParser() returns a single MinHeightParser. It gives the resolver the
 * shared POOL, constructs FlexMinHeight objects, and writes them onto a StyleSet through
 * setFlexMinHeight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexMinHeight(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * A companion field, so it is shared by all FlexMinHeight instances and separate from
         * FlexMaxHeight's POOL.
         */
        private val POOL: ConcurrentHashMap<String, FlexMinHeight> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return MinHeightParser.getInstance()
        }
    }

    /**
     * Whatever Sizing.parse yields for the text becomes the attribute that valid() later inspects.
     */
    override fun parse(cssValueText: String): Sizing {
        return Sizing.parse(cssValueText)
    }

    /**
     * Rejects only a negative size, so a size of 0 passes.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    private class MinHeightParser : StyleResolver<FlexMinHeight>() {

        companion object {
            /**
             * Created once on companion load and shared by every caller.
             */
            private var instance = MinHeightParser()
            fun getInstance(): MinHeightParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexMinHeight> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexMinHeight) {
            // Binds to the min-height slot, which is the only line that differs in behaviour from
            // FlexMaxHeight's parser.
            styleSet.setFlexMinHeight(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexMinHeight {
            return FlexMinHeight(name, content, provider)
        }

    }

}
