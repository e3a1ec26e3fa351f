/*
 * Declares a maximum-width style that takes its parsing from Size, paired with a private resolver
 * that creates MaxWidth instances, keeps them in a shared concurrent pool and binds them through
 * StyleSet.setMaxWidth. obtainParser returns that resolver typed as StyleResolver with a wildcard.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class MaxWidth(name: String, cssValueText: String, provider: StyleProvider2?) : Size(name, cssValueText, provider) {
    companion object {

        private const val serialVersionUID = 1L

        /**
         * Kept apart from the MinWidth pool, so the same key in the two maps holds different style
         * types; 8 is the starting capacity.
         */
        private val MAX_WIDTH_POOL = ConcurrentHashMap<String, MaxWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<MaxWidth>() {

        override fun bindStyle(styleSet: StyleSet, attribute: MaxWidth) {
            styleSet.setMaxWidth(attribute)
        }

        override fun getStyleMap(): Map<String, MaxWidth> =
            MAX_WIDTH_POOL

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): MaxWidth {
            return MaxWidth(name, content, provider)
        }

        companion object {
            /**
             * Built once when the companion loads, so every caller gets this same resolver.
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
