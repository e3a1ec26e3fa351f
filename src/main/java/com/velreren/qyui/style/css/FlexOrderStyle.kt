/*
 * Holds a flex order value as a Float read by ParseUtils.parseFloatOrZero, and valid() refuses
 * negative orders. OrderParser is the one resolver returned by obtainParser(). It supplies the
 * shared POOL, creates FlexOrderStyle objects from name and content, and stores them on a StyleSet
 * through setFlexOrderStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexOrderStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Map kept in the companion and shared by all FlexOrderStyle instances and the parser.
         */
        private val POOL: ConcurrentHashMap<String, FlexOrderStyle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return OrderParser.getInstance()
        }
    }

    /**
     * The order is read as a float, not an int, so "1.5" becomes 1.5f rather than being rejected.
     */
    override fun parse(cssValueText: String): Float {
        return ParseUtils.parseFloatOrZero(cssValueText)
    }

    /**
     * Zero and positive orders pass; "-1" parses to -1.0f and fails this check.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class OrderParser : StyleResolver<FlexOrderStyle>() {
        companion object {
            /**
             * Single resolver, created when the companion loads and returned by each getInstance
             * call.
             */
            private var instance = OrderParser()
            fun getInstance(): OrderParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexOrderStyle> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexOrderStyle) {
            styleSet.setFlexOrderStyle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexOrderStyle {
            return FlexOrderStyle(name, content, provider)
        }

    }
}
