package com.velreren.qyui.style.unit

/**
 * The value of the css `align` property: where content sits inside its box.
 */
enum class Aligning {
    CENTER,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
