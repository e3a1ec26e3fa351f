/*
 * Returns a UIColor from three fixed Ints; unlike the other icon tokens, the third argument
 * differs from the second.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_icon_quinary
internal object UITokenQyAliColorIconQuinary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x33000000.toInt(), 0x33FFFFFF.toInt(), 0x4DFFFFFF.toInt())
    }
}
