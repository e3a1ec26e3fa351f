/*
 * Builds a font size style whose css text is parsed into a Sizing and tagged with a font size
 * level. It also supplies the resolver that creates these styles, keeps them in a shared pool and
 * binds them with setFontSize. Construction is guarded so that the inherited initStyle step runs
 * only from this class's own init block. Equality and hashing extend the inherited versions with
 * originalSize.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * Font size in css.
 *
 * @property fontLevel [CssFontSizeLevelManager.FontSizeLevel] of this font size.
 */
class FontSize constructor(name: String, cssValueText: String, provider: StyleProvider2?, private val fontLevel: CssFontSizeLevelManager.FontSizeLevel) :
    AbsStyle<Sizing>(name, cssValueText, provider) {

    /**
     * Original font size.
     */
    var originalSize: Int = 0

    /**
     * Starts as false; the init block sets it to true before calling initStyle, and that is the
     * only path on which initStyle reaches the superclass.
     */
    private var isFinishInit: Boolean = false

    /**
     * Kotlin runs the superclass constructor before this block and before the field initializers
     * above. Any earlier call to the overridden initStyle therefore sees isFinishInit as false and
     * does nothing.
     */
    init {
        if (isFinishInit.not()) {
            isFinishInit = true
            initStyle()
        }
    }

    override fun parse(cssValueText: String): Sizing {
        return Sizing.obtain(cssValueText, true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || FontSize::class.java != other.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }

        val size = other as FontSize
        return if (originalSize != size.originalSize) {
            false
        } else true
    }

    val size: Float
        inline get() = attribute.size

    /**
     * Folds originalSize into the inherited hash so that it stays consistent with equals. For
     * example, a super hash of 7 with an originalSize of 12 gives 31*7+12 = 229.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + originalSize
        return result
    }

    /**
     * Runs only once this instance's own constructor has started initialization.
     */
    override fun initStyle() {
        if (isFinishInit.not()) return
        super.initStyle()
    }

    /**
     * Zero counts as valid; only a negative parsed size, such as -1, fails.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    private class FontSizeParser : StyleResolver<FontSize>() {
        companion object {
            val parser = FontSizeParser()
        }
        override fun getStyleMap(): MutableMap<String, FontSize> =
            FONTSIZEPOOL

        override fun bindStyle(styleSet: StyleSet, attribute: FontSize) {
            styleSet.setFontSize(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): FontSize {
            return FontSize(name, content, provider, fontSizeLevel)
        }

    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return FontSizeParser.parser
            }

        private const val serialVersionUID = 1L

        private var FONTSIZEPOOL = ConcurrentHashMap<String, FontSize>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        protected val pool: ConcurrentHashMap<String, FontSize>
            get() = FONTSIZEPOOL
    }

}
