/*
 * Two-value UIColor whose second value matches the second value of group_bg_primary_2 and
 * opaque_fill_weak_2.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_opaque_fill_white_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFF1E2126.toInt())
    }
}
