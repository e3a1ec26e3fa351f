/*
 * Applies the font family to text. It uses a typeface loaded by CardFontFamily for the family, or
 * a platform family named fallbackFamily when loading returns null. The paint's current
 * bold/italic style is kept, and any part the new face lacks is faked. Measure and draw passes
 * share one routine, so widths match drawing.
 */
package com.velreren.qyui.richtext.builder

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

import cardfont.CardFontFamily

import com.velreren.qyui.style.css.BaselineShift

import app.config5.AppEnv

class RoundBgFontFamilySpan(
    private val family: String,
    private val fallbackFamily: String,
    private val shift: BaselineShift?
) : TypefaceSpan(family) {

    private fun applyTypeface(paint: Paint, fallbackFamily: String) {
        val context = AppEnv.getContext()
        var typeface: Typeface? = null
        typeface = CardFontFamily.loadTypeface(context, family)
        val oldStyle = paint.typeface?.style ?: Typeface.NORMAL
        val newtf = if (typeface == null) {
            Typeface.create(fallbackFamily, oldStyle)
        } else {
            Typeface.create(typeface, oldStyle)
        }

        // Emulate the styles the resolved typeface cannot render itself
        val oldFakeBold = newtf.style.inv() and oldStyle
        // Worked numbers: old BOLD_ITALIC (3) on a NORMAL (0) face gives 3, so bold and skew are
        // both faked. On a BOLD (1) face it gives 2, so only the skew is faked.
        if (oldFakeBold and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (oldFakeBold and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = newtf
        (paint as? TextPaint)?.apply {
            // The baseline moves only when a shift was given. Otherwise the paint's baselineShift
            // is left untouched.
            shift?.let { baselineShift = it.sizeInt }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, fallbackFamily)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, fallbackFamily)
    }
}
