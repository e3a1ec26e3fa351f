/*
 * Returns a new two-value UIColor each time invoke is called.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_group_bg_primary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF2F5FA.toInt(), 0xFF1E2126.toInt())
    }
}
