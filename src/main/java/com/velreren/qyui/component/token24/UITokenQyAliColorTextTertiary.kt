/*
 * Returns a UIColor from three fixed Ints whose top byte matches, with the last two equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_tertiary
internal object UITokenQyAliColorTextTertiary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x66000000.toInt(), 0x66FFFFFF.toInt(), 0x66FFFFFF.toInt())
    }
}
