package com.velreren.qyui.component.token

/**
 * One size token in pixels, as the card rows read it (value, size or sizePx: the same number).
 */
class SizeToken(val value: Float) {

    fun getSize(): Float = value

    fun getSizePx(): Float = value

    override fun toString(): String = "SizeToken{ value:$value }"
}
