package com.velreren.qyui.component.token

import android.annotation.SuppressLint

import com.velreren.qyui.component.attr.QYCTextMode

class UIColor(
    val lightColor: Int,
    private val darkColor: Int? = null,
    val staticColor: Int? = null
) {

    /**
     * The dark value of the second dark theme, when a token gives one; null otherwise.
     */
    var dark2Color: Int? = null
        private set

    /**
     * The form the 2024 token tables use: light and dark values, and optionally the value for
     * the second dark theme. It is reached by its parameter names (light, dark, dark2) only: the
     * trailing unused parameter gives it the same first three types as the primary constructor, so
     * a positional UIColor(a, b, c) keeps meaning (light, dark, static) in Kotlin and Java alike.
     */
    constructor(light: Int, dark: Int?, dark2: Int? = null, @Suppress("UNUSED_PARAMETER") namedForm: Nothing? = null) :
        this(lightColor = light, darkColor = dark, staticColor = null) {
        dark2Color = dark2
    }
    // Missing dark/static variants fall back to the light color.
    fun getColorForMode(mode: QYCTextMode): Int {
        // STATIC prefers staticColor; without it, it follows the current app mode. DARK falls back
        // to lightColor when darkColor is null.
        return when (mode) {
            QYCTextMode.LIGHT -> lightColor
            QYCTextMode.DARK -> darkColor ?: lightColor
            QYCTextMode.STATIC -> staticColor ?: if (QYCTextMode.resolveMode(QYCTextMode.BOTH) == QYCTextMode.DARK)
                darkColor ?: lightColor else lightColor

            else -> if (QYCTextMode.resolveMode(QYCTextMode.BOTH) == QYCTextMode.DARK)
                darkColor ?: lightColor else lightColor
        }
    }

    /**
     * Same as calling getColorForMode with the currently resolved mode.
     */
    fun getCurrentColor(): Int {
        return getColorForMode(QYCTextMode.resolveMode(QYCTextMode.BOTH))
    }

    /** Same as [getColorForMode]. */
    fun getColor(mode: QYCTextMode): Int = getColorForMode(mode)

    /** The colour for the dark (true) or light (false) theme. */
    fun getColor(darkFlag: Boolean): Int = getColorForDarkFlag(darkFlag)

    /** The colour for the current mode, as [getCurrentColor]. */
    fun getColor(): Int = getCurrentColor()

    /** The day or night value, as the token themes read it (same as getColor(darkFlag)). */
    fun getValue(darkFlag: Boolean): Int = getColorForDarkFlag(darkFlag)

    fun getColorForDarkFlag(darkFlag: Boolean): Int {
        return getColorForMode(if (darkFlag) QYCTextMode.DARK else QYCTextMode.LIGHT)
    }

    /**
     * The mask drops the alpha byte, so 0x80FF0000 gives "color:#FF0000". %06X pads to six digits,
     * so 0xFF gives "#0000FF".
     */
    @SuppressLint("DefaultLocale")
    fun toCssColorStyle(darkFlag: Boolean): String {
        return "color:${String.format("#%06X", (0xFFFFFF and getColorForDarkFlag(darkFlag)))}"
    }

    override fun toString(): String {
        return "UIColor{ light:$lightColor, dark:$darkColor, static:$staticColor }"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIColor) return false

        if (lightColor != other.lightColor) return false
        if (darkColor != other.darkColor) return false
        if (staticColor != other.staticColor) return false

        return true
    }

    /**
     * Combines the same three fields equals compares, with null hashing to 0.
     */
    override fun hashCode(): Int {
        var result = lightColor.hashCode()
        result = 31 * result + (darkColor?.hashCode() ?: 0)
        result = 31 * result + (staticColor?.hashCode() ?: 0)
        return result
    }
}
