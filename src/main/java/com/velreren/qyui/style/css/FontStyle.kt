/*
 * Maps a css font-style keyword to an int style code. It also supplies the resolver that creates
 * these styles, keeps them in FONTSTYLEPOOL and binds them to a StyleSet with setFontStyle. The
 * class is open, so a subclass can override parse.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * NORMAL = 0; BOLD = 1; ITALIC = 2; BOLD_ITALIC = 3;
 *
 * Set to [StyleSet.setFontStyle].
 *
 * @see [android.graphics.Typeface]
 */
open class FontStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Int>(name, cssValueText, provider) {
    private class FontStyleParser: StyleResolver<FontStyle>(){
        companion object {
            val parser = FontStyleParser()
        }
        override fun getStyleMap(): MutableMap<String, FontStyle> =
            FONTSTYLEPOOL

        override fun bindStyle(styleSet: StyleSet, attribute: FontStyle) {
            styleSet.setFontStyle(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FontStyle {
            return FontStyle(name, content, provider)
        }

    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return FontStyleParser.parser
            }

        protected val pool: ConcurrentHashMap<String, FontStyle>
            get() = FONTSTYLEPOOL

        private const val serialVersionUID = 1L

        /**
         * The pool starts with room for 64 entries and grows beyond that as needed.
         */
        private var FONTSTYLEPOOL = ConcurrentHashMap<String, FontStyle>(64)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }

    /**
     * Matching is exact and case-sensitive. "bold-italic" gives 3, the same value as Typeface's
     * BOLD_ITALIC, while "Bold" or "oblique" fall back to 0.
     */
    override fun parse(cssValueText: String): Int {
        var result = 0
        result = when(cssValueText){
            "italic" -> 2
            "bold" -> 1
            "bold-italic" -> 3
            else -> 0
        }
        return result
    }



}
