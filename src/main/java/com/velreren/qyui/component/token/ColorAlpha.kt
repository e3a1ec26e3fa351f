package com.velreren.qyui.component.token

/**
 * Base of the token tables: gives them withAlpha, which sets a color's alpha from a fraction.
 */
open class ColorAlpha {

    companion object {
        /**
         * The color with its alpha replaced by fraction (0f transparent, 1f opaque), clamped to
         * that range; 0.5f gives alpha 0x80.
         */
        @JvmStatic
        fun withAlpha(color: Int, fraction: Float): Int {
            val alpha = (fraction.coerceIn(0f, 1f) * 255 + 0.5f).toInt()
            return (color and 0x00FFFFFF) or (alpha shl 24)
        }
    }
}
