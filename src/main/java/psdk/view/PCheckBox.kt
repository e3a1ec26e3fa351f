/*
 * Checkbox that restyles itself on each setChecked call. After the base update it takes the
 * checked or unchecked colour and icon from ColorAlpha and applies them through
 * PassportUtils.setCheckBoxBackground. defStyleAttr defaults to -1.
 */
package psdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import app.account.PassportUtils
import app.theme.ColorAlpha

class PCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : AppCompatCheckBox(context, attrs, defStyleAttr) {
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        var color = if (checked) ColorAlpha.checkedColor else ColorAlpha.uncheckedColor
        var icon = if (checked) ColorAlpha.checkedIcon else ColorAlpha.uncheckedIcon
        PassportUtils.setCheckBoxBackground(this, color, icon)
    }
}
