/*
 * Callable singleton that returns a UIColor from two fixed Ints, each kept as its own literal even
 * though they match the plain secondary token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_group_bg_secondary_elevated
internal object UITokenQyAliColorGroupBgSecondaryElevated : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFF151517.toInt())
    }
}
