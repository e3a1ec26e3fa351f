/*
 * Three-value UIColor; the third literal fits in Int and skips toInt, unlike the first two.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_opaque_fill_weak_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF2F5FA.toInt(), 0xFF1E2126.toInt(), 0x33FFFFFF)
    }
}
