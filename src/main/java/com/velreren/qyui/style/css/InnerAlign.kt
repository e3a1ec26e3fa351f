/*
 * Declares an alignment style that reuses all parsing from Align, paired with a private resolver
 * that builds InnerAlign instances, keeps them in a shared concurrent pool and applies them with
 * StyleSet.setInnerAlign. The class is open, so subclasses inherit this parsing, while the
 * resolver is reached only through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class InnerAlign(name: String, cssValueText: String, provider: StyleProvider2?)
    : Align(name, cssValueText, provider) {
    companion object {

        private const val serialVersionUID = 1L

        /**
         * Protected rather than private, unlike the other pools here; 8 is only the starting
         * capacity of the map.
         */
        protected val POOL = ConcurrentHashMap<String, InnerAlign>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<InnerAlign>() {
        override fun getStyleMap(): Map<String, InnerAlign> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: InnerAlign) {
            styleSet.setInnerAlign(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): InnerAlign {
            return InnerAlign(name, content, provider)
        }

        companion object {
            /**
             * Created eagerly when the companion loads, so each obtainParser call returns this one
             * object.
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
