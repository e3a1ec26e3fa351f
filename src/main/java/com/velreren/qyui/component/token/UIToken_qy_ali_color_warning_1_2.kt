/*
 * File-private object whose invoke builds a new two-value UIColor on each call.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_warning_1_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFEFEA.toInt(), 0xFF2E2424.toInt())
    }
}
