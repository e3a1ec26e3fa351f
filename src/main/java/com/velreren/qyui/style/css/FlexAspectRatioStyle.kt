/*
 * Holds an aspect-ratio style as a Float, where the value is width divided by height. parse turns
 * the text into that float, and valid() accepts only values of zero or more. The nested
 * AspectRatioParser is reached through obtainParser(). It gives the resolver the shared POOL,
 * builds new instances with createStyle, and attaches a finished style to a StyleSet with
 * bindStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * 这里的值指的是，宽度与高度之比，比如16:9 的比例就是1.77（即宽度是高度的1.77倍）
 */
class FlexAspectRatioStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Companion-level map, so one POOL is shared by every FlexAspectRatioStyle and by the
         * parser that returns it. ConcurrentHashMap allows concurrent reads and writes without
         * extra locking.
         */
        private val POOL: ConcurrentHashMap<String, FlexAspectRatioStyle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return AspectRatioParser.getInstance()
        }
    }

    /**
     * Text such as "1.77" (a 16:9 ratio) becomes 1.77f. What unparseable text yields is decided by
     * ParseUtils.parseFloatOrZero.
     */
    override fun parse(cssValueText: String): Float {
        return ParseUtils.parseFloatOrZero(cssValueText)
    }

    /**
     * A ratio of 0 passes and any negative value fails, so "-0.5" parses but is rejected here.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    private class AspectRatioParser : StyleResolver<FlexAspectRatioStyle>() {
        companion object {
            /**
             * Created once when the companion loads, so every obtainParser() call returns the same
             * resolver.
             */
            private var instance = AspectRatioParser()
            fun getInstance(): AspectRatioParser {
                return instance
            }
        }

        override fun getStyleMap(): Map<String, FlexAspectRatioStyle> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexAspectRatioStyle) {
            styleSet.setFlexAspectRatioStyle(attribute)
        }

        /**
         * Always builds a new instance; the resolver side decides whether a pooled one is used
         * instead.
         */
        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexAspectRatioStyle {
            return FlexAspectRatioStyle(name, content, provider)
        }

    }

}
