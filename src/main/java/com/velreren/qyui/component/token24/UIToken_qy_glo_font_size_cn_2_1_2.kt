/*
 * Invoking this singleton yields a UISize of four strings: 24px, 28px twice, then 36px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_2_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("24px", "28px", "28px", "36px")
    }
}
