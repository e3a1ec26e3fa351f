/*
 * Three-value UIColor built from literals within Int range, so no conversion is needed.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_icon_secondary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x66000000, 0x66FFFFFF, 0x66FFFFFF)
    }
}
