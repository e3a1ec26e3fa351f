/*
 * Drawable that occupies no area and draws nothing: init fixes its bounds at zero, both setBounds
 * overrides ignore later calls, and alpha and color filter are ignored.
 */
package org.velreren.basecard.v3.mark.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class NoOpDrawable : Drawable() {
    init {
        // Calls super because this class's own setBounds discards values.
        super.setBounds(0, 0, 0, 0)
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        //不处理
    }

    override fun setBounds(bounds: Rect) {
        //不处理
    }

    override fun draw(canvas: Canvas) {
        //不处理
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        // Reports translucent.
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        //不处理
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        //不处理
    }
}
