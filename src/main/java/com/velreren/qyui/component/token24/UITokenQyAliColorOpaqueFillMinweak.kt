/*
 * Returns a UIColor from three fixed Ints; 0xFFFFFFFF is a Long literal that toInt truncates to
 * -1, and the last two arguments are equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_opaque_fill_minweak
internal object UITokenQyAliColorOpaqueFillMinweak : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFF151517.toInt(), 0xFF151517.toInt())
    }
}
