/*
 * Turns a css font-family value into a FontFamily style that keeps the text exactly as written. It
 * also supplies the resolver that feeds these styles into a StyleSet. The resolver's getStyleMap
 * hands back the shared FONTFAMILYPOOL, createStyle builds a new FontFamily, and bindStyle stores
 * the style through setFontFamily. A single resolver instance is shared through both parser and
 * obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * FontFamily
 *
 * @param name Style name.
 * @param cssValueText Style content.
 * @param provider Css value transition provider.
 * @property attribute font family css name. It's following the css'rule.
 */
class FontFamily(name: String,
                 cssValueText: String,
                 provider: StyleProvider2?
                 ) : AbsStyle<String>(name, cssValueText, provider){

    /**
     * No conversion or trimming happens here, so a value of " Arial" keeps its leading space.
     */
    override fun parse(cssValueText: String): String {
        return cssValueText
    }

    private class FontFamilyParser: StyleResolver<FontFamily>(){
        companion object {
            val parser = FontFamilyParser()
        }
        override fun getStyleMap(): MutableMap<String, FontFamily>? =
            FONTFAMILYPOOL

        override fun bindStyle(styleSet: StyleSet, attribute: FontFamily) {
            styleSet.setFontFamily(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FontFamily {
            return FontFamily(name, content, provider)
        }

    }

    companion object {

        val parser: StyleResolver<*>
            get() {
                return FontFamilyParser.parser
            }

        protected val pool: ConcurrentHashMap<String, FontFamily>
            get() = FONTFAMILYPOOL

        private const val serialVersionUID = 1L

        /**
         * A concurrent map shared by every use of the resolver; it starts with room for 8 entries
         * and grows as needed.
         */
        private var FONTFAMILYPOOL = ConcurrentHashMap<String, FontFamily>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }
}
