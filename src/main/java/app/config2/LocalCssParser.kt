/*
 * Splits a stylesheet string, fetched by class name from LocalCssLayoutManager, into property
 * pairs, and can ask the same manager whether a class exists. The text is cut at each '^' into
 * segments, which are read in turn as a key and then its value. The result is a LinkedHashMap, so
 * pairs keep the order they appear in the text. A parse exception is rethrown when Logger2 is
 * enabled and is only logged otherwise.
 */
package app.config2

import com.velreren.qyui.utils.Logger2
import org.velreren.basecard.core.LocalCssLayoutManager

class LocalCssParser {

    /**
     * Returns null when the manager has no text for the class or parsing fails, and an empty map
     * when the text holds no complete pair; values are always the raw substrings, stored as
     * Strings.
     */
    fun parseClassStyles(cssClassName: String): Map<String, Any>? {
        var css: String? = null
        try {
            css = LocalCssLayoutManager.getInstance().getCss(cssClassName)
            // A missing or empty stylesheet gives null, not an empty map, so callers can tell "no
            // class" from "class with no usable pairs".
            if (css == null || css.isEmpty()) {
                return null
            }
            val properties = LinkedHashMap<String, Any>()
            // Segments between delimiters alternate between key and value, starting with a key
            var keyOnStack = false
            var currentKey: String? = null
            val length = css.length
            var start = 0
            var index = start
            // Set when the current segment has at least one non-delimiter character, so empty
            // segments such as "^^" write nothing, though each '^' still flips keyOnStack.
            var dotFound = false
            while (index < length) {
                if (css[index] == DELIMITER) {
                    keyOnStack = !keyOnStack
                    if (dotFound) {
                        if (keyOnStack) {
                            // For "a^1^b^2", the '^' at index 1 makes "a" the key, the '^' at
                            // index 3 stores a=1, and the '^' at index 5 makes "b" the key.
                            currentKey = css.substring(start, index)
                        } else {
                            val value = css.substring(start, index)
                            if (value.isNotEmpty()) {
                                properties[currentKey!!] = value
                            }
                            currentKey = null
                        }
                        dotFound = false
                    }
                    index++
                    start = index
                } else {
                    dotFound = true
                    index++
                }
            }
            // The text does not end with '^', so the last segment is stored only if a key is
            // waiting; in the "a^1^b^2" example this adds b=2, and a trailing key with no value is
            // dropped.
            if (dotFound && currentKey != null) {
                val value = css.substring(start, index)
                if (value.isNotEmpty()) {
                    properties[currentKey] = value
                }
            }
            return properties
        } catch (e: Exception) {
            // With Logger2 enabled the failure surfaces at once, carrying the raw css text;
            // otherwise the error is logged without that text and the caller gets null.
            if (Logger2.isEnabled()) {
                throw RuntimeException(
                    "parse local css error cssClassName $cssClassName, value is $css", e
                )
            }
            Logger2.error(
                "LocalThemeManager",
                "parse local css error cssClassName $cssClassName",
                e
            )
            return null
        }
    }

    fun hasCssClass(cssClassName: String): Boolean {
        return LocalCssLayoutManager.getInstance().hasCss(cssClassName)
    }

    companion object {
        private const val DELIMITER = '^'

        /**
         * Maps single-letter codes to property names; some names appear under two codes, such as
         * text-lines for A and D and margin for Q and S.
         */
        private val PROPERTY_NAMES = mapOf(
            "a" to "include-font-padding",
            "b" to "font-weight",
            "c" to "press-border-radius",
            "d" to "border-width",
            "e" to "border-gradient-angle",
            "f" to "font-style",
            "g" to "max-width",
            "h" to "border-end-color",
            "i" to "background-press-color",
            "j" to "press-alpha",
            "k" to "min-width",
            "l" to "text-decoration-color",
            "m" to "text-shadow",
            "n" to "border-color",
            "o" to "border-start-color",
            "p" to "start-color",
            "q" to "press-color",
            "r" to "background-color",
            "s" to "font-color",
            "t" to "selected-color",
            "u" to "background-gradient-color",
            "v" to "press-border-width",
            "w" to "inner-align",
            "x" to "touch-padding",
            "y" to "line-height",
            "z" to "background-press-ripple-color",
            "A" to "text-lines",
            "B" to "text-decoration",
            "C" to "background-selected-color",
            "D" to "text-lines",
            "E" to "border-radius",
            "F" to "font-family",
            "G" to "text-color",
            "H" to "end-color",
            "I" to "text-align",
            "J" to "text-gradient",
            "K" to "font-size",
            "L" to "line-space",
            "M" to "border-style",
            "N" to "gradient-angle",
            "O" to "shadow-padding",
            "P" to "height",
            "Q" to "margin",
            "R" to "imgmode",
            "S" to "margin",
            "T" to "color",
            "U" to "shadow",
            "V" to "align",
            "W" to "padding",
            "X" to "width"
        )
    }
}
