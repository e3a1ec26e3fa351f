/*
 * Defines the pressed-state colour style on top of Color's parsing, paired with a private resolver
 * that creates instances, hands out this class's own pool as its style map and stores a bound
 * result in StyleSet.pressedColor. Callers reach the resolver only through obtainParser, typed as
 * StyleResolver<*> so the private class stays hidden.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class PressedColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {

    private class PressedColorParser : StyleResolver<PressedColor>() {

        override fun getStyleMap(): Map<String, PressedColor> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: PressedColor) {
            styleSet.pressedColor = attribute
        }

        override fun createStyle(name :String, content: String, provider: StyleProvider2?): PressedColor {
            return PressedColor(name, content, provider)
        }

        companion object {

            /**
             * Created eagerly and not reassigned anywhere in this class.
             */
            private var instance: PressedColorParser = PressedColorParser()
            val parserInstance: PressedColorParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        private val POOL = ConcurrentHashMap<String, PressedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return PressedColorParser.parserInstance
        }
    }

}
