/*
 * Returns a UIColor from three Ints; every literal exceeds the Int range and wraps to a negative
 * value through toInt.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_orange_2
internal object UITokenQyAliColorOrange2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF57A00.toInt(), 0xFFFF9A26.toInt(), 0xFFFF9A26.toInt())
    }
}
