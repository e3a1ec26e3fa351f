/*
 * Returns a UIColor from three Ints; 0x80000000 is a Long literal, and toInt keeps its low 32
 * bits, giving Int.MIN_VALUE.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_secondary
internal object UITokenQyAliColorIconSecondary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x80000000.toInt(), 0x80FFFFFF.toInt(), 0x80FFFFFF.toInt())
    }
}
