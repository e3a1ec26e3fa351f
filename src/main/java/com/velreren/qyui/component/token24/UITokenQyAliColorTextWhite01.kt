/*
 * Returns a UIColor from three Ints, all the same literal, which toInt wraps to a negative value.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_white01
internal object UITokenQyAliColorTextWhite01 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xCCFFFFFF.toInt(), 0xCCFFFFFF.toInt(), 0xCCFFFFFF.toInt())
    }
}
