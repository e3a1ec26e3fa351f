/*
 * Invoking this singleton yields a UISize of four strings: 22px three times, then 30px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("22px", "22px", "22px", "30px")
    }
}
