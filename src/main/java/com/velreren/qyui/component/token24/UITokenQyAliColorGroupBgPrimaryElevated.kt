/*
 * Callable singleton that returns a UIColor built from two fixed color Ints on every invocation.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_group_bg_primary_elevated
internal object UITokenQyAliColorGroupBgPrimaryElevated : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF2F5FA.toInt(), 0xFF000000.toInt())
    }
}
