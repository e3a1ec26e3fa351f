/*
 * Returns a plain Int rather than a UIColor: ColorAlpha.withAlpha applied with the factor 0.5f.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_mask_1_2 : () -> Int {
    override fun invoke(): Int {
        return ColorAlpha.withAlpha(0xFF01050D.toInt(), 0.5f)
    }
}
