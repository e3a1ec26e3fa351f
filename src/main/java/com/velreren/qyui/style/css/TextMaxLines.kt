/*
 * Reads a max-lines value as a non-negative integer, yielding null for anything else, and provides
 * the singleton resolver that creates, pools and binds these styles to StyleSet.textMaxLines.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.Logger2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextMaxLines(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<Int?>(name, cssValueText, provider) {
    override fun parse(cssValueText: String): Int? {
        try {
            // isDigitsOnly rejects signs, so "-1" returns null without an exception; it accepts an
            // empty string, whose toInt throws and is caught, which also gives null.
            if (TextUtils.isDigitsOnly(cssValueText)) {
                // Digits beyond Int range, such as "99999999999", throw here and end in the catch
                // with a null result.
                return cssValueText.toInt()
            }
        } catch (e: Exception) {
            Logger2.errorIfEnabled(TAG, e)
        }
        return null
    }

    companion object {
        private const val TAG = "TextMaxLines"

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextMaxLinesParser

        private object TextMaxLinesParser : StyleResolver<TextMaxLines>() {
            private val TEXTMAXLINESPOOL = ConcurrentHashMap<String, TextMaxLines>(8)

            override fun getStyleMap(): MutableMap<String, TextMaxLines> {
                return TEXTMAXLINESPOOL
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TextMaxLines) {
                styleSet.textMaxLines = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextMaxLines {
                return TextMaxLines(name, content, provider)
            }
        }
    }
}
