/*
 * Returns a new UISize of 38px at M, L and XL; larger levels give 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn6 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("38px", "38px", "38px", null, null)
    }
}
