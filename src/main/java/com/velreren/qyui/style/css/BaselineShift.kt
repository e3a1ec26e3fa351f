/*
 * Declares the baseline-shift style as a Size subtype and wires it into style resolution. The
 * companion returns one shared PoolParser, which supplies POOL, builds BaselineShift instances
 * from a name, the content and a provider, and assigns a resolved one to StyleSet.baselineShift.
 * The value parsing itself is inherited from Size.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BaselineShift(name: String, cssValueText: String, provider: StyleProvider2?)
    : Size(name, cssValueText, provider) {
    private class PoolParser : StyleResolver<BaselineShift>() {
        override fun getStyleMap(): Map<String, BaselineShift> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BaselineShift) {
            styleSet.baselineShift = style
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BaselineShift {
            return BaselineShift(name, content, provider)
        }

        companion object {
            private var instance: PoolParser = PoolParser()

            fun getInstance(): PoolParser = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Starts at 256 slots, well above the other pools, but the map still grows as needed.
         */
        private val POOL = ConcurrentHashMap<String, BaselineShift>(256)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }
}
