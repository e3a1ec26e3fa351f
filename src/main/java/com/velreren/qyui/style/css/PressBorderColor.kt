/*
 * Declares a pressed-state border color that inherits all parsing from BorderColor, with a private
 * resolver that creates PressBorderColor instances, keeps them in their own concurrent pool and
 * binds them through StyleSet.setPressBorderColor. The resolver is reached only through
 * obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class PressBorderColor(name: String, cssValueText: String, provider: StyleProvider2?) : BorderColor(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Separate from any pool BorderColor uses, so pressed and normal colors sit in different
         * maps; 32 is the starting capacity.
         */
        private val POOL = ConcurrentHashMap<String, PressBorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<PressBorderColor>() {

        override fun bindStyle(styleSet: StyleSet, attribute: PressBorderColor) {
            styleSet.setPressBorderColor(attribute)
        }

        override fun getStyleMap(): Map<String, PressBorderColor> =
            POOL

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): PressBorderColor {
            return PressBorderColor(name, content, provider)
        }

        companion object {
            /**
             * Created eagerly when the companion loads; instance and parser both return this one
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
