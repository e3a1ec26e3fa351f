/*
 * Mirrors MaxWidth for the minimum width: parsing comes from Size, and a private resolver creates
 * MinWidth instances, keeps them in their own concurrent pool and binds them with
 * StyleSet.setMinWidth. The resolver is reachable only through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class MinWidth(name: String, cssValueText: String, provider: StyleProvider2?) : Size(name, cssValueText, provider) {

    companion object {

        private const val serialVersionUID = 1L

        /**
         * Separate from MAX_WIDTH_POOL, so one key can hold a MinWidth here and a MaxWidth there;
         * 8 is only the initial capacity.
         */
        private val MIN_WIDTH_POOL = ConcurrentHashMap<String, MinWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<MinWidth>() {

        override fun bindStyle(styleSet: StyleSet, attribute: MinWidth) {
            styleSet.setMinWidth(attribute)
        }

        override fun getStyleMap(): Map<String, MinWidth> =
            MIN_WIDTH_POOL

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): MinWidth {
            return MinWidth(name, content, provider)
        }

        companion object {
            /**
             * Built eagerly; instance and parser both return this object, so the resolver is
             * shared by every caller.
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
