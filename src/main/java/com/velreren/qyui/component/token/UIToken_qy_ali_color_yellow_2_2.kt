/*
 * Two-value UIColor rebuilt on every invoke and not cached between calls.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_yellow_2_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFBF00.toInt(), 0xFFFFD026.toInt())
    }
}
