/*
 * Declares a pressed-state border radius that builds on BorderRadius but parses its text with
 * parseCompletely. A private resolver creates PressBorderRadius instances, keeps them in a shared
 * concurrent pool and applies them through StyleSet.setPressBorderRadius.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Cornering
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class PressBorderRadius(name: String, cssValueText: String, provider: StyleProvider2?)
    : BorderRadius(name, cssValueText, provider) {
    /**
     * Replaces the inherited parsing with parseCompletely on the full text; the declared result is
     * nullable, so the stored Cornering may be null.
     */
    override fun parse(cssValueText: String): Cornering? {
        return parseCompletely(cssValueText)
    }

    companion object {
        /**
         * Its own pool, separate from BorderRadius instances; 64 is only the starting capacity.
         */
        private val POOL = ConcurrentHashMap<String, PressBorderRadius>(64)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<PressBorderRadius>() {

        override fun bindStyle(styleSet: StyleSet, attribute: PressBorderRadius) {
            styleSet.setPressBorderRadius(attribute)
        }

        override fun getStyleMap(): Map<String, PressBorderRadius> =
            POOL

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): PressBorderRadius {
            return PressBorderRadius(name, content, provider)
        }

        companion object {
            /**
             * Built once when the companion loads, so every obtainParser call returns this
             * resolver.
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
