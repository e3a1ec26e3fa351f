/*
 * Returns a UIColor from three fixed Ints, with the second and third being the same value.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_tertiary
internal object UITokenQyAliColorIconTertiary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x59000000.toInt(), 0x59FFFFFF.toInt(), 0x59FFFFFF.toInt())
    }
}
