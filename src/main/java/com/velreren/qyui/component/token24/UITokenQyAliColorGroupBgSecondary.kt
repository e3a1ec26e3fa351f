/*
 * Callable singleton that returns a UIColor from two fixed color Ints, the same pair as the
 * secondary elevated token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_group_bg_secondary
internal object UITokenQyAliColorGroupBgSecondary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFF151517.toInt())
    }
}
