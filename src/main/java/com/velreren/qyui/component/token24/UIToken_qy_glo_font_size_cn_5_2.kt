/*
 * Invoking this singleton yields a UISize of four strings: 34px three times, then 50px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_5_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("34px", "34px", "34px", "50px")
    }
}
