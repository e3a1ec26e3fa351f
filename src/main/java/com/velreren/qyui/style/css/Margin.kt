/*
 * Defines a margin style whose parsing comes entirely from Space, plus a private resolver that
 * creates Margin instances, shares them through one concurrent pool and applies each to a StyleSet
 * via setMargin. obtainParser is the only public way to reach that resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class Margin(name: String, cssValueText: String, provider: StyleProvider2?) : Space(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * At 1024 this is the largest starting capacity among these pools; the number only sizes
         * the map initially.
         */
        private val POOL = ConcurrentHashMap<String, Margin>(1024)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<Margin>() {
        override fun getStyleMap(): Map<String, Margin> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: Margin) {
            styleSet.setMargin(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): Margin {
            return Margin(name, content, provider)
        }

        companion object {
            /**
             * Eagerly built, so every caller of obtainParser shares this resolver and its pool.
             */
            private var singleton: Parser2 = Parser2()

            @JvmStatic
            fun instance() : Parser2 {
                return singleton
            }

            fun parser() : Parser2 {
                return instance()
            }
        }
    }

}
