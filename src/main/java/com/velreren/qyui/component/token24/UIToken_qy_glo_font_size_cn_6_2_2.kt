/*
 * Invoking this singleton yields a UISize of four ascending pixel strings, from 38px to 54px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_6_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("38px", "42px", "46px", "54px")
    }
}
