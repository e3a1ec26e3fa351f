package com.velreren.qyui.component.attr

import com.velreren.qyui.component.QYCContextInit

enum class QYCTextMode(val key: Int, val token: String) {
    LIGHT(0, "light"),
    DARK(1, "dark"),
    BOTH(2, "both"),
    STATIC(3, "static");

    companion object {
        fun fromKey(key: Int): QYCTextMode {
            // An unknown key falls back to BOTH.
            return QYCTextMode.values().firstOrNull { it.key == key } ?: BOTH
        }

        /** The mode a component's mode attribute value names (its key); unknown values give BOTH. */
        @JvmStatic
        fun fromValue(value: Int): QYCTextMode = fromKey(value)

        /** The mode of a component's mode value (0 light, 1 dark, 2 both, 3 static). */
        @JvmStatic
        fun fromMode(mode: Int): QYCTextMode = fromKey(mode)

        /** Same as [fromMode]. */
        @JvmStatic
        fun fromInt(mode: Int): QYCTextMode = fromKey(mode)

        fun resolveLegacy(value: Int): QYCTextMode {
            return when (value) {
                3 -> STATIC
                1 -> DARK
                // Legacy 2 follows the global text mode; 0 and any other value give LIGHT.
                2 -> if (QYCContextInit.getInstanceLazy().getTextMode() == DARK) DARK else LIGHT
                else -> LIGHT
            }
        }

        fun resolveMode(mode: QYCTextMode): QYCTextMode {
            // && binds tighter than ||: BOTH gives DARK only when the global mode is DARK; LIGHT
            // and STATIC give LIGHT.
            return if (mode == DARK || mode == BOTH && QYCContextInit.getInstanceLazy().getTextMode() == DARK) DARK else LIGHT
        }
    }
}
