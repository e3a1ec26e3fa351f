/*
 * Returns a UIColor whose three arguments are the same Int, so every slot holds one color.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_anti
internal object UITokenQyAliColorIconAnti : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
