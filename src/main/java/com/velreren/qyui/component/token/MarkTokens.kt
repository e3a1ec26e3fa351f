package com.velreren.qyui.component.token

import com.velreren.qyui.style.unit.Sizing

/**
 * Spacing of the marks drawn on a picture (corner labels, badges), in pixels: the margin from the
 * picture's edge, the gap between marks that sit next to each other, and the small offset of
 * marks that overhang a corner.
 */
class MarkTokens(
    val margin: Float = Sizing.obtainFromCss("12px").size,
    val horizontalSpacing: Float = Sizing.obtainFromCss("8px").size,
    val verticalSpacing: Float = Sizing.obtainFromCss("8px").size,
    val offset: Float = Sizing.obtainFromCss("6px").size
)
