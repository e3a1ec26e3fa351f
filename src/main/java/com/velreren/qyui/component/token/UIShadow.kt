package com.velreren.qyui.component.token

/**
 * A shadow token in design pixels: offset (x, y), blur radius and color.
 */
data class UIShadow(val x: Int, val y: Int, val blur: Int, val color: Int)
