/*
 * Parses a CSS value text into a Float press alpha and supplies a private resolver that creates
 * PressAlpha instances, keeps them in a shared concurrent pool and applies them with
 * StyleSet.setPressAlpha. Parsing is the only logic this class adds; the rest comes from AbsStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class PressAlpha(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Float>(name, cssValueText, provider) {

    /**
     * Passes 1.0f as the default argument to ParseUtils.parseFloatOrDefault, where the Int styles
     * here use parseIntOrZero; this class does no range check such as 0 to 1 and does not override
     * valid.
     */
    override fun parse(cssValueText: String): Float {
        return ParseUtils.parseFloatOrDefault(cssValueText, 1.0f)
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Keyed by string, safe for concurrent use, starting capacity 32.
         */
        private val POOL = ConcurrentHashMap<String, PressAlpha>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<PressAlpha>() {
        override fun getStyleMap(): Map<String, PressAlpha> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: PressAlpha) {
            styleSet.setPressAlpha(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): PressAlpha {
            return PressAlpha(name, content, provider)
        }

        companion object {
            /**
             * Built once, so every obtainParser call shares this resolver.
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
