package com.velreren.qyui.style.unit

/**
 * The value of the css `text-decoration` property: the line drawn with the text, if any.
 */
enum class Decoration {
    NONE,
    UNDERLINE,
    OVERLINE,
    THROUGHLINE
}
