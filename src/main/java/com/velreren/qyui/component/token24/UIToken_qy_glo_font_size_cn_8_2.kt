/*
 * Invoking this singleton function object yields a UISize of three identical 44px strings.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_8_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("44px", "44px", "44px")
    }
}
