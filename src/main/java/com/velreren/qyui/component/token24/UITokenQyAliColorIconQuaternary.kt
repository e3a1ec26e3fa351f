/*
 * Returns a UIColor from three Ints; these literals already fit in Int, so each toInt call changes
 * nothing.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_quaternary
internal object UITokenQyAliColorIconQuaternary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x40000000.toInt(), 0x40FFFFFF.toInt(), 0x40FFFFFF.toInt())
    }
}
