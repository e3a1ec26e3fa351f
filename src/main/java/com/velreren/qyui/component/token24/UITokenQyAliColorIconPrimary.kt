/*
 * Callable singleton that returns a UIColor from three fixed Ints, with the last two arguments
 * equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_primary
internal object UITokenQyAliColorIconPrimary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xBF000000.toInt(), 0xBFFFFFFF.toInt(), 0xBFFFFFFF.toInt())
    }
}
