package com.velreren.qyui.component.token

/**
 * A width or spacing token in design pixels.
 */
class UIStyle(val value: Float) {

    override fun equals(other: Any?): Boolean = other is UIStyle && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "UIStyle{ value:$value }"
}
