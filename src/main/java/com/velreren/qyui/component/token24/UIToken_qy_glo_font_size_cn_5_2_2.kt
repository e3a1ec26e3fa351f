/*
 * Invoking this singleton yields a UISize of four ascending pixel strings, from 34px to 60px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_5_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("34px", "38px", "42px", "60px")
    }
}
