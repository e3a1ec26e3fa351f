/*
 * Returns a UIColor from three fixed Ints, with the second and third equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_yellow_2
internal object UITokenQyAliColorYellow2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFEB9500.toInt(), 0xFFFFD026.toInt(), 0xFFFFD026.toInt())
    }
}
