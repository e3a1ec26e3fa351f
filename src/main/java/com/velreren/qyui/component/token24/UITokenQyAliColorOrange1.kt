/*
 * Returns a UIColor from three fixed Ints, with the second and third equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_orange_1
internal object UITokenQyAliColorOrange1 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFF7E8.toInt(), 0xFF301B10.toInt(), 0xFF301B10.toInt())
    }
}
