/*
 * Returns a new UISize of 38, 42, 46 and 54px; XXXL gives 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn62 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("38px", "42px", "46px", "54px", null)
    }
}
