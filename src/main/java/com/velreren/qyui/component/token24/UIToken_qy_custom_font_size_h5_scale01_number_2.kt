/*
 * Invoking this singleton function object yields a UISize built from five fixed pixel strings.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_custom_font_size_h5_scale01_number_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("48px", "52px", "52px", "66px", "52px")
    }
}
