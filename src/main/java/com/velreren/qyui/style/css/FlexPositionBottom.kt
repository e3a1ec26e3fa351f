/*
 * Turns the text of a bottom offset into a Sizing and checks that its size is not negative. A
 * private resolver creates these styles, hands out a class-wide pool for them and writes each one
 * into the bottom-position slot of a StyleSet. parse leaves all unit handling to Sizing.obtain.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FlexPositionBottom(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Sizing>(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL =
            ConcurrentHashMap<String, FlexPositionBottom>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FlexPositionBottomParser.instance
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // Zero passes and negative sizes fail. For example, a size of -4.0 makes this false and
        // 0.0 makes it true.
        return attribute.size >= 0.0f
    }

    private class FlexPositionBottomParser :
        StyleResolver<FlexPositionBottom>() {

        override fun getStyleMap(): Map<String, FlexPositionBottom>? {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FlexPositionBottom) {
            styleSet.flexPositionBottom = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FlexPositionBottom {
            return FlexPositionBottom(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FlexPositionBottomParser =
                FlexPositionBottomParser()
        }


    }
}
