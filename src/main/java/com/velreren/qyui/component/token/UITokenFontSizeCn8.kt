/*
 * Returns a new UISize of 44px at M, L and XL; larger levels give 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn8 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("44px", "44px", "44px", null, null)
    }
}
