/*
 * Returns a plain Int rather than a UIColor, obtained from ColorAlpha.withAlpha with the factor
 * 0.6f.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorAlpha

// UIToken.qy_ali_color_mask_1
internal object UITokenQyAliColorMask1 : () -> Int {
    override fun invoke(): Int {
        return ColorAlpha.withAlpha(0xFF01050D.toInt(), 0.6f)
    }
}
