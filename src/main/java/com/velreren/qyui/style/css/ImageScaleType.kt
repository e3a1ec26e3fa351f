/*
 * Turns a numeric css code into an Android ImageView.ScaleType. It also supplies the resolver that
 * creates these styles, caches them in POOL and assigns them to StyleSet.imageScaleType. The codes
 * are the string constants in the companion, compared as exact text, and any unrecognised code
 * ends up as CENTER_CROP.
 */
package com.velreren.qyui.style.css

import android.widget.ImageView.ScaleType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * 0 -> CENTER_CROP;
 * 1 -> FIT_CENTER;
 * 2 -> CENTER_INSIDE;
 * 3 -> FIT_XY;
 * 4 -> FIT_END;
 * 5 -> FIT_START;
 * anything else -> CENTER_CROP
 */
class ImageScaleType(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<ScaleType>(name, cssValueText, provider) {

    private class ImageScaleTypeParser : StyleResolver<ImageScaleType>() {
        companion object {
            val parser = ImageScaleTypeParser()
        }

        override fun getStyleMap(): MutableMap<String, ImageScaleType> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: ImageScaleType) {
            styleSet.imageScaleType = attribute
        }

        override fun createStyle(
            name: String,
            content: String,
            provider: StyleProvider2?
        ): ImageScaleType {
            return ImageScaleType(name, content, provider)
        }
    }

    /**
     * Starts from CENTER_CROP and overwrites it only on a match. For example, "3" gives FIT_XY,
     * while "0", " 3" with a leading space, or "7" all keep CENTER_CROP.
     */
    override fun parse(cssValueText: String): ScaleType {
        var result: ScaleType = ScaleType.CENTER_CROP
        when (cssValueText) {
            FIT_CENTER -> result = ScaleType.FIT_CENTER
            CENTER_INSIDE -> result = ScaleType.CENTER_INSIDE
            FIT_XY -> result = ScaleType.FIT_XY
            FIT_START -> result = ScaleType.FIT_START
            FIT_END -> result = ScaleType.FIT_END
            else -> {
            }
        }
        return result
    }


    companion object {
        val parser: StyleResolver<*>
            get() {
                return ImageScaleTypeParser.parser
            }

        private const val CENTER_CROP = "0"
        private const val FIT_CENTER = "1"
        private const val CENTER_INSIDE = "2"
        private const val FIT_XY = "3"
        /**
         * "4" maps to FIT_END and "5" maps to FIT_START, which is the reverse of the order the
         * when branches list them in.
         */
        private const val FIT_END = "4"
        private const val FIT_START = "5"

        private val POOL = ConcurrentHashMap<String, ImageScaleType>()

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }

}
