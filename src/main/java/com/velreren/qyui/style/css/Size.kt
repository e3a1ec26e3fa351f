/*
 * Base for styles whose value is a single Sizing obtained from the css text, read back as a Float
 * or a truncated Int.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing

abstract class Size(name: String, cssValueText: String, provider: StyleProvider2?)
    : AbsStyle<Sizing>(name, cssValueText, provider) {

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    fun getSize(): Float {
        return attribute.size
    }

    /**
     * Truncates toward zero, so 12.7 gives 12.
     */
    fun getSizeInt(): Int {
        return attribute.size.toInt()
    }

    /** [getSize] as a property, for Kotlin callers. */
    val size: Float
        /**
         * Renamed on the JVM because the default getter, getSize(), would clash with the function
         * above.
         */
        @JvmName("sizeValue") get() = getSize()

    /** [getSizeInt] as a property, for Kotlin callers. */
    val sizeInt: Int
        @JvmName("sizeIntValue") get() = getSizeInt()
}
