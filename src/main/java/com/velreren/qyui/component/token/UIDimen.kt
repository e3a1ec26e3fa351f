package com.velreren.qyui.component.token

/**
 * A font size token in design pixels.
 */
class UIDimen(val size: Float) {

    override fun equals(other: Any?): Boolean = other is UIDimen && other.size == size

    override fun hashCode(): Int = size.hashCode()

    override fun toString(): String = "UIDimen{ size:$size }"
}
