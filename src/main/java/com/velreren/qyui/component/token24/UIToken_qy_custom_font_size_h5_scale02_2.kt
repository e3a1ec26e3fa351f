/*
 * Invoking this singleton yields a UISize from five fixed pixel strings, 44px to 62px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_custom_font_size_h5_scale02_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("44px", "48px", "52px", "62px", "56px")
    }
}
