/*
 * Returns a two-argument UIColor; toInt narrows both Long literals to negative Ints.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_warning_2
internal object UITokenQyAliColorWarning2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF74408.toInt(), 0xFFFF8959.toInt())
    }
}
