/*
 * Defines the pressed-ripple background color as a Color subtype and gives it one shared resolver.
 * obtainParser and createParser both return the single PoolParser. That parser hands the resolver
 * this class's own COLORPOOL map, builds new instances from a name, the value text and a provider,
 * and stores a resolved style in the StyleSet's backgroundPressedRippleColor slot.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedRippleColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {
    /**
     * Private and nested, so outside code can reach it only as a StyleResolver returned by the
     * companion.
     */
    private class PoolParser : StyleResolver<BackgroundPressedRippleColor>() {
        override fun getStyleMap(): Map<String, BackgroundPressedRippleColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BackgroundPressedRippleColor) {
            styleSet.backgroundPressedRippleColor = style
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BackgroundPressedRippleColor {
            return BackgroundPressedRippleColor(name, content, provider)
        }

        companion object {
            private var instance = PoolParser()

            fun getInstance(): PoolParser = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Thread-safe map keyed by name; 32 is only its starting capacity, and it grows past that
         * as entries are added.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundPressedRippleColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }
}
