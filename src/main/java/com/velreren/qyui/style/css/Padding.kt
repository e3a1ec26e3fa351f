/*
 * Declares an open padding style whose parsing comes from Space, with a private resolver that
 * creates Padding instances, keeps them in a shared concurrent pool and applies them with
 * StyleSet.setPadding. Subclasses inherit the parsing but not this resolver, which is reached
 * through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * padding: 10px 20px;
 */
open class Padding(name: String, cssValueText: String, provider: StyleProvider2?) : Space(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * 256 is only the initial capacity; the map is shared by all threads that use the
         * resolver.
         */
        private val POOL = ConcurrentHashMap<String, Padding>(256)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<Padding>() {
        override fun getStyleMap(): Map<String, Padding> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: Padding) {
            styleSet.setPadding(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): Padding {
            return Padding(name, content, provider)
        }

        companion object {
            /**
             * Created when the companion loads, so each obtainParser call yields this object.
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
