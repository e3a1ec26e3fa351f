/*
 * Parses space-separated css text into a Spacing of top, right, bottom and left sizes, as the base
 * for padding-like styles. parse first checks a pool shared by every Space subclass and keyed only
 * by the text, calling parseCompletely on a miss; the four getters then read the chosen Spacing.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.utils.CollectionUtils
import com.velreren.qyui.utils.ParseUtils
import java.util.concurrent.ConcurrentHashMap

abstract class Space(name: String, cssValueText: String, provider: StyleProvider2?)
    : AbsStyle<Spacing>(name, cssValueText, provider) {

    // Parsed spacings are shared across instances, keyed by the raw css text
    override fun parse(cssValueText: String): Spacing? {
        var result: Spacing? = pool[cssValueText]
        // ConcurrentHashMap rejects null values, so text that fails to parse is not stored and is
        // parsed again on each later call.
        if (result == null) {
            result = parseCompletely(mCssPropertyName, cssValueText)
            if (result != null) {
                pool[cssValueText] = result
            }
        }
        return result
    }

    fun getBottom(): Int {
        return attribute.bottom
    }

    fun getLeft(): Int {
        return attribute.left
    }

    fun getRight(): Int {
        return attribute.right
    }

    fun getTop(): Int {
        return attribute.top
    }

    protected fun parseCompletely(name: String, cssText: String): Spacing? {
        if (ParseUtils.isCharSequenceEmpty(cssText)) {
            return null
        }
        // Only trailing empty pieces are dropped: "10 " gives one piece, but " 10" gives two, an
        // empty one and "10", and so takes the multi-value path below.
        val splits =
            cssText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val value = splits.toTypedArray()
        if (!CollectionUtils.isArrayEmpty(value)) {
            if (value.size == 1) {
                // A single value applies to all four sides
                val cssValueText = value.get(0)
                val sizingValue = Sizing.obtain(cssValueText)
                // Only this single-value path checks for UNSUPPORT and returns null for it.
                if (sizingValue == Sizing.UNSUPPORT) {
                    return null
                }
                val spacing = Spacing()
                // The chain copies right into left, bottom and top, so all four sides hold the
                // same Sizing object.
                spacing.setSizeRight(sizingValue)
                spacing.setSizeLeft(spacing.getSizeRight())
                spacing.setSizeBottom(spacing.getSizeLeft())
                spacing.setSizeTop(spacing.getSizeBottom())
                return spacing
            }
            // Values are given in the order top, right, bottom, left
            val padding = Spacing()
            var offset = 0
            var i = 0
            while (i < value.size) {
                val cssText = value[i].trim()
                // Empty pieces come from repeated spaces and don't advance offset, so "10  20"
                // sets top 10 and right 20 just as "10 20" does.
                if (ParseUtils.isCharSequenceEmpty(cssText)) {
                    i++
                    continue
                }
                val sizingValue = Sizing.obtain(cssText)
                if (offset == 0) {
                    padding.setSizeTop(sizingValue)
                } else if (offset == 1) {
                    padding.setSizeRight(sizingValue)
                } else if (offset == 2) {
                    padding.setSizeBottom(sizingValue)
                } else if (offset == 3) {
                    padding.setSizeLeft(sizingValue)
                }
                // Sides never reached keep Spacing's defaults, and pieces after the fourth are
                // read but not stored.
                offset++
                i++
            }
            return padding
        } else {
            // Reached when the text splits into nothing but empty pieces.
            return null
        }
    }

    companion object {

        private val pool = ConcurrentHashMap<String, Spacing>(256)
    }
}
