/*
 * Maps a CSS text-decoration keyword to a Decoration value and supplies the singleton resolver
 * that creates, stores and binds TextDecoration instances to StyleSet.textDecoration.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Decoration
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextDecoration(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Decoration>(name, cssValueText, provider) {

    /**
     * Matching is exact and case-sensitive: "underline" gives UNDERLINE, but "Underline" or
     * "underline overline" fall to NONE, as does any unknown keyword.
     */
    override fun parse(cssValueText: String): Decoration {
        return when {
            TextUtils.equals(TAG_UNDERLINE, cssValueText) -> Decoration.UNDERLINE
            TextUtils.equals(TAG_OVERLINE, cssValueText) -> Decoration.OVERLINE
            TextUtils.equals(TAG_THROUGHLINE, cssValueText) -> Decoration.THROUGHLINE
            else -> Decoration.NONE
        }
    }

    /**
     * Two TextDecoration objects are equal when their parsed Decoration constants match, so
     * "line-through" styles created under different names compare equal; any other type goes to
     * the inherited equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TextDecoration) {
            other.attribute.ordinal == attribute.ordinal
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        private const val serialVersionUID = 1L
        private const val TAG_NONE = "none"
        private const val TAG_UNDERLINE = "underline"
        private const val TAG_OVERLINE = "overline"
        private const val TAG_THROUGHLINE = "line-through"

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextDecorationParser

        private object TextDecorationParser : StyleResolver<TextDecoration>() {
            /**
             * Concurrent map, so lookups and inserts from several threads need no outside locking.
             */
            private val TEXTDECORATIONPOOL = ConcurrentHashMap<String, TextDecoration>()
            override fun getStyleMap(): MutableMap<String, TextDecoration> {
                return TEXTDECORATIONPOOL
            }

            /**
             * The assignment replaces any decoration already set on that StyleSet.
             */
            override fun bindStyle(styleSet: StyleSet, attribute: TextDecoration) {
                styleSet.textDecoration = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextDecoration {
                return TextDecoration(name, content, provider)
            }
        }
    }
}
