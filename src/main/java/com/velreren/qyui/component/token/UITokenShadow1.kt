/*
 * Builds a new ShadowToken on each call from the size of "2px" through Sizing, two zero floats,
 * and black at 0.3 alpha through ColorAlpha.
 */
package com.velreren.qyui.component.token

import android.graphics.Color

import com.velreren.qyui.style.unit.Sizing

internal object UITokenShadow1 : () -> ShadowToken {
    override fun invoke(): ShadowToken {
        return ShadowToken(
            Sizing.obtain("2px").size,
            0f,
            0f,
            ColorAlpha.withAlpha(Color.BLACK, 0.3f)
        )
    }
}
