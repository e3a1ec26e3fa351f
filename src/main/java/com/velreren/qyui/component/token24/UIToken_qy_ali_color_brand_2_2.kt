/*
 * Returns a new UIColor built from three fixed literals on every invoke; dark and dark2 are equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_brand_2_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFF00B84D.toInt(),
            dark = 0xFF00C452.toInt(),
            dark2 = 0xFF00C452.toInt())
}
