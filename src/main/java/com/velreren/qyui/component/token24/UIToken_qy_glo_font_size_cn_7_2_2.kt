/*
 * Invoking this singleton yields a UISize of four ascending pixel strings, from 42px to 62px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_7_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("42px", "46px", "50px", "62px")
    }
}
