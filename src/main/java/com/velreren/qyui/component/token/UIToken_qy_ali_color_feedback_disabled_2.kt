/*
 * Three-value UIColor. 0x14FFFFFF fits in Int, so only the first literal needs toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_feedback_disabled_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF5F8FC.toInt(), 0x14FFFFFF, 0x14FFFFFF)
    }
}
