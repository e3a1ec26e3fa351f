package com.velreren.qyui.style.unit

/**
 * The value of a css line style (border style). UNKNOWN marks a value that was not parsed.
 */
enum class Line {
    SOLID,
    DOTTED,
    DASHED,
    UNKNOWN
}
