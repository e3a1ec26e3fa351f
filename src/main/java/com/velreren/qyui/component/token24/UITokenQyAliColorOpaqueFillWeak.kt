/*
 * Builds a UIColor from two fixed Ints and a third that ColorAlpha.withAlpha derives each time the
 * object is invoked.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.ColorAlpha

// UIToken.qy_ali_color_opaque_fill_weak
internal object UITokenQyAliColorOpaqueFillWeak : () -> UIColor {
    override fun invoke(): UIColor {
        val lightColor = 0xFFF2F5FA.toInt()
        val darkColor = 0xFF1C1D1F.toInt()
        // Recomputed on every invoke, because the result is not cached in the object.
        val darkAlphaColor = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0.08f)
        return UIColor(lightColor, darkColor, darkAlphaColor)
    }
}
