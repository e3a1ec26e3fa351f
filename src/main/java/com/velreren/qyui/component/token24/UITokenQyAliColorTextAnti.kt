/*
 * Returns a UIColor whose three arguments are all 0xFFFFFFFF, which toInt turns into -1.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_anti
internal object UITokenQyAliColorTextAnti : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
