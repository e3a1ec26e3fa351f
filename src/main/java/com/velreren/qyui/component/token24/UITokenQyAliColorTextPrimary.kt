/*
 * Returns a UIColor from three fixed Ints that share one top byte, with the last two identical.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_primary
internal object UITokenQyAliColorTextPrimary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xF2000000.toInt(), 0xF2FFFFFF.toInt(), 0xF2FFFFFF.toInt())
    }
}
