/*
 * Returns a three-value UIColor whose literals already fit in Int without toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_icon_tertiary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x40000000, 0x40FFFFFF, 0x40FFFFFF)
    }
}
