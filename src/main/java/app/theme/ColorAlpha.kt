package app.theme

/**
 * The backgrounds of the account pages' check boxes, checked and unchecked, for the dark theme
 * (color) and the light theme (icon). Both themes use the platform's check box drawables.
 */
object ColorAlpha {
    @JvmField
    val checkedColor: Int = android.R.drawable.checkbox_on_background

    @JvmField
    val uncheckedColor: Int = android.R.drawable.checkbox_off_background

    @JvmField
    val checkedIcon: Int = android.R.drawable.checkbox_on_background

    @JvmField
    val uncheckedIcon: Int = android.R.drawable.checkbox_off_background
}
