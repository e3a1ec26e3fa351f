/*
 * A TextView that draws its text a quarter turn counterclockwise, inside a square box whose side
 * is the measured width.
 */
package com.iqiyi.pay.qrcode.zalrivel.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView

class RotateTextView : TextView {
    private val rotation = -90

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        // Translation by the padding comes first, then rotation around the centre; restore undoes
        // both for later drawing.
        canvas.rotate(rotation.toFloat(), width / 2f, height / 2f)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Makes the view square, so a 120 by 40 measurement becomes 120 by 120.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
