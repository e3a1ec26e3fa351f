/*
 * Returns a UIColor from three Ints; 0x99000000 exceeds the Int range, so toInt yields a negative
 * number.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_secondary
internal object UITokenQyAliColorTextSecondary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x99000000.toInt(), 0x99FFFFFF.toInt(), 0x99FFFFFF.toInt())
    }
}
