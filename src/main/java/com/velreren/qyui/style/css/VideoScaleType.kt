/*
 * Defines a video scale style whose value is always reduced to one of two codes, FIT_END or
 * DEFAULT. A single private resolver supplies a shared concurrent map as its store, builds new
 * instances through the constructor, and binds each one with StyleSet.setVideoScaleType.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class VideoScaleType : AbsStyle<String?> {

    constructor(name: String, cssValueText: String, styleProvider: StyleProvider2?) : super(name, cssValueText, styleProvider)

    companion object {

        // One map for all threads, handed to the resolver through getStyleMap.
        private val POOL = ConcurrentHashMap<String, VideoScaleType>()

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = VideoScaleTypeParser.instance
       const val FIT_END = "1"
       const val DEFAULT = "0"
    }

    // Any value other than FIT_END falls back to DEFAULT.
    override fun parse(cssValueText: String): String {
        // This compares against the same literal as FIT_END, so "1" is kept as it is, while for
        // example "2" becomes "0".
        return if (cssValueText == "1") {
            cssValueText
        } else {
            DEFAULT
        }
    }

    private class VideoScaleTypeParser : StyleResolver<VideoScaleType>() {

        companion object {
            /**
             * Both parser and obtainParser return this one resolver.
             */
            val instance = VideoScaleTypeParser()
        }

        override fun getStyleMap(): MutableMap<String, VideoScaleType> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: VideoScaleType) {
            styleSet.setVideoScaleType(attribute)
        }

        override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): VideoScaleType {
            return VideoScaleType(name, content, styleProvider)
        }
    }
}
