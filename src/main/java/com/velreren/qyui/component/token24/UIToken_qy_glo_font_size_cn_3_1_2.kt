/*
 * Invoking this singleton yields a UISize of three strings: 26px, then 30px twice.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_3_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("26px", "30px", "30px")
    }
}
