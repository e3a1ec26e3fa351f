/*
 * Returns a UIColor from three fixed Ints; all the literals fit in Int, so toInt does nothing.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_text_quaternary
internal object UITokenQyAliColorTextQuaternary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x4D000000.toInt(), 0x4DFFFFFF.toInt(), 0x4DFFFFFF.toInt())
    }
}
