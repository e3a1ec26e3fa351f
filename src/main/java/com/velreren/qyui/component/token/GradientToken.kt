package com.velreren.qyui.component.token

/**
 * A gradient token as the icon tints take it (for example the fill of the "collected" mark): the
 * colours and stops of a [UIGradient], with an angle the caller may still set. Build a fresh one
 * per use with [TokenHolder.build], since callers change its angle.
 */
class GradientToken(
    colors: Array<UIColor>,
    positions: FloatArray?,
    angle: Int?
) : UIGradient(colors, positions, angle) {

    /** The first colour for the current mode, for callers that take one colour. */
    fun getColor(): Int = colors.firstOrNull()?.getCurrentColor() ?: 0

    companion object {
        /** A token with the colours and stops of the gradient. */
        @JvmStatic
        fun of(gradient: UIGradient, angle: Int?): GradientToken =
            GradientToken(gradient.colors, gradient.positions, angle)
    }
}
