/*
 * Two-value UIColor. Because the object is private and top-level, it is visible only in this file.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_group_bg_secondary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFF14161A.toInt())
    }
}
