/*
 * Invoking this singleton yields a UISize of three strings: 34px, then 38px twice.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_5_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("34px", "38px", "38px")
    }
}
